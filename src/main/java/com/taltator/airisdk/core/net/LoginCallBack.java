package com.taltator.airisdk.core.net;

/**
 * onFail may receive null (BaseUserService.userDetail(uid2, token2, ...) when no answer came).
 */
public interface LoginCallBack<T> {
    void onSuccess(NetResponseMod<T> result);

    void onFail(NetResponseMod<T> result);
}
