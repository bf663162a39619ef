/*
 * Declares the single log-posting call. The LogEntity goes as the JSON body with the auth header,
 * and the answer's data stays untyped.
 */
package com.taltator.airisdk.core.plugins.base;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.LogEntity;
import com.taltator.airisdk.core.net.NetClientManage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface BaseServiceApi {

    @POST(SdkConst.NET_SERVICE_APP_LOG)
    Call<BaseResposeEntity<Object>> postLog(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LogEntity req);
}
