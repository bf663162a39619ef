package com.taltator.airisdk.core.utils;

import android.app.Activity;

import java.io.File;

public class GameBlurBgManager {

    private static final String BITMAP_FILE = "game_blur_bg.png";

    /**
     * Deletes the cached blurred background image of the game screen, if there is one.
     */
    public static void deleteBitmap(Activity activity) {
        File file = new File(activity.getCacheDir(), BITMAP_FILE);
        if (file.exists() && !file.delete()) {
            LogUtil.e("deleteBitmap: cannot delete " + file);
        }
    }
}
