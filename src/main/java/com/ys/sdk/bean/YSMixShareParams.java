/*
 * Share request holding the text and an image path, both fixed at construction.
 */
package com.ys.sdk.bean;

public class YSMixShareParams {
    private final String content;
    private final String imgPath;

    public YSMixShareParams(String content, String imgPath) {
        this.content = content;
        this.imgPath = imgPath;
    }

    public String getContent() {
        return content;
    }

    public String getImgPath() {
        return imgPath;
    }
}
