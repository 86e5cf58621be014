/*
 * Stand-in for the host's content type: a kind of text that the host recognizes in documents.
 */
package com.ibm.rcp.content;

public interface IContentType {

    String getId();

    String getName();

    boolean isEnabled();

    String getCategory();
}
