/*
 * Keys read from a remote message's data map for a signal's title and text.
 */
package com.tallario.sharktipssignals.messaging;

class CustomDataMessageAPI {
    public static final String title = "title";
    public static final String content = "content";
}
