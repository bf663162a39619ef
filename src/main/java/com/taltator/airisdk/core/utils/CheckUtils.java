package com.taltator.airisdk.core.utils;

import java.util.regex.Pattern;

public class CheckUtils {

    private static final Pattern PID = Pattern.compile("[A-Za-z0-9_-]{1,32}");

    /**
     * A PID passes when it is 1 to 32 characters, each a letter, a digit, '-' or '_'
     * (e.g. "JP-TEST01").
     */
    public static boolean checkPID(String pid) {
        return pid != null && PID.matcher(pid).matches();
    }
}
