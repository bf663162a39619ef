/*
 * Declares the core service calls as Retrofit methods. Each returns an unsent Call whose answer is
 * read as a BaseResposeEntity of the named data type.
 */
package com.taltator.airisdk.core.plugins.core;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.AgreementEntity;
import com.taltator.airisdk.core.model.AgreementReq;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.CheckTextEntity;
import com.taltator.airisdk.core.model.CheckTextReq;
import com.taltator.airisdk.core.model.ErrorCodeEntity;
import com.taltator.airisdk.core.model.ErrorCodeReq;
import com.taltator.airisdk.core.model.EuropeanUnionEntity;
import com.taltator.airisdk.core.model.LatestNewsReq;
import com.taltator.airisdk.core.model.NoBodyReq;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.model.SettingReq;
import com.taltator.airisdk.core.net.NetClientManage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CoreServiceApi {

    /**
     * The settings call. Its SettingEntity answer is the type whose StoreConfig and
     * DetectionAddress the analytics and network-check code read.
     */
    @POST(SdkConst.NET_SERVICE_APP_GETSETTING)
    Call<BaseResposeEntity<SettingEntity>> initAiriSdk(@Header(NetClientManage.HEADER_AUTH) String auth, @Body SettingReq req);

    @POST(SdkConst.NET_SERVICE_USER_AGREEMENT)
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreement(@Header(NetClientManage.HEADER_AUTH) String auth, @Body AgreementReq req);

    /**
     * Same request and answer types as getUserAgreement; only the path differs.
     */
    @POST(SdkConst.NET_SERVICE_COMMON_VERSION)
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreementVersion(@Header(NetClientManage.HEADER_AUTH) String auth, @Body AgreementReq req);

    @POST(SdkConst.NET_SERVICE_APP_GETCODE)
    Call<BaseResposeEntity<ErrorCodeEntity>> getCode(@Header(NetClientManage.HEADER_AUTH) String auth, @Body ErrorCodeReq req);

    @POST(SdkConst.NET_SERVICE_CHECK_TEXT)
    Call<BaseResposeEntity<CheckTextEntity>> checkText(@Header(NetClientManage.HEADER_AUTH) String auth, @Body CheckTextReq req);

    /**
     * setNews sends LatestNewsReq but reads its answer as CheckTextEntity, the same data type as
     * checkText.
     */
    @POST(SdkConst.NET_SERVICE_NEWS_SET)
    Call<BaseResposeEntity<CheckTextEntity>> setNews(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LatestNewsReq req);

    /**
     * The only core call that sends NoBodyReq; it reads EuropeanUnionEntity.
     */
    @POST(SdkConst.NET_SERVICE_EUROPEAN_UNION)
    Call<BaseResposeEntity<EuropeanUnionEntity>> getEuropeanUnion(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);
}
