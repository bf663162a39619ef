/*
 * Holds one link string, set once at construction and read back through getUrl; a null is stored
 * as given.
 */
package com.taltator.airisdk.core.plugins.share;

/**
 * A link to share.
 */
public class ShareUrl extends BaseShareContent {

    private final String url;

    public ShareUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ShareUrl{url=" + url + "}";
    }
}
