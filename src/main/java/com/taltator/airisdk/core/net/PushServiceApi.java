/*
 * Declares the two push calls as Retrofit methods. Each returns an unsent Call and takes the auth
 * header value plus a request object, which the Retrofit's converter writes out as the JSON body.
 */
package com.taltator.airisdk.core.net;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.PushCallbackEntity;
import com.taltator.airisdk.core.model.PushCallbackReq;
import com.taltator.airisdk.core.model.PushCommitReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The push server's endpoints (the area's Push_Sdk_Url).
 */
public interface PushServiceApi {

    @POST(SdkConst.NET_SERVICE_PUSH_COMMIT)
    Call<BaseResposeEntity<Object>> pushCommit(@Header(NetClientManage.HEADER_AUTH) String auth, @Body PushCommitReq req);

    /**
     * Unlike pushCommit, this call reads the answer's data as a typed PushCallbackEntity.
     */
    @POST(SdkConst.NET_SERVICE_PUSH_CALLBACK)
    Call<BaseResposeEntity<PushCallbackEntity>> pushCallback(@Header(NetClientManage.HEADER_AUTH) String auth, @Body PushCallbackReq req);
}
