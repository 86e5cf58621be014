#!/usr/bin/env bash
# Writes DIR/configuration/config.ini for the bundles that the build gathered in product/target/launch.
# Usage: product/config.sh DIR
set -euo pipefail
launch=$(cd "$(dirname "$0")/target/launch" && pwd)
mkdir -p "$1/configuration"
bundles=""
for jar in "$launch"/*.jar; do
  name=$(basename "$jar")
  case "$name" in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start="@2:start" ;;
    org.eclipse.core.runtime-*|com.ibm.rcp.host.stubs-*) start="@start" ;;
    *) start="" ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
cat > "$1/configuration/config.ini" <<CONFIG
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=com.ibm.rcp.host.stubs.application
CONFIG
