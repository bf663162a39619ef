package com.taltator.airisdk.core.plugins.share;

/**
 * An image file to share, by its path on the device (shared through the app's FileProvider).
 */
public class ShareImage extends BaseShareContent {

    private final String imagePath;

    public ShareImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        return "ShareImage{imagePath=" + imagePath + "}";
    }
}
