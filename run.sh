#!/usr/bin/env bash
# Builds the plug-in and the host stand-ins, then starts them in an Eclipse workbench.
# It needs a display: run it under xvfb-run where there is none.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
launch=product/target/launch
dir=$(mktemp -d)
bash product/config.sh "$dir"
exec java -Dosgi.framework=file:$(ls $PWD/$launch/org.eclipse.osgi-*.jar) \
  -jar $launch/org.eclipse.equinox.launcher-*.jar \
  -install "file:$dir/" -configuration "file:$dir/configuration" -data "file:$dir/workspace" \
  -nosplash -clean -consoleLog -clearPersistedState "$@"
