package com.taltator.airisdk.core.utils;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.SdkCallBackManager;

import java.util.Arrays;
import java.util.HashMap;

public class ParameterUtils {

    public static void printParameter(String method, Object... args) {
        LogUtil.d(method + " " + Arrays.deepToString(args));
    }

    public static boolean hasNull(Object... args) {
        for (Object arg : args) {
            if (arg == null) return true;
        }
        return false;
    }

    /**
     * When an argument is null, puts R_CODE 100600 and its message into result, sends result to
     * the game's callback and returns true.
     */
    public static boolean hasNullCallback(HashMap<String, Object> result, Object... args) {
        if (!hasNull(args)) return false;
        result.put(SdkConst.SDK_CODE, 100600);
        result.put(SdkConst.SDK_MSG, "There is a problem with the parameters");
        SdkCallBackManager.getCallBack().onCallBack(result);
        return true;
    }
}
