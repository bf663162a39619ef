/*
 * A result callback whose success and failure methods both receive a ResponseMod<T>.
 */
package com.taltator.airisdk.core.net;

public interface CallBack<T> {
    void onSuccess(ResponseMod<T> result);

    void onFail(ResponseMod<T> result);
}
