/*
 * Declares the user and account calls as Retrofit methods for the Retrofit that NetClientManage
 * builds. Each request object is written to JSON by GsonUtils' Gson, and each answer is read back
 * as a BaseResposeEntity with the named data type. A method only returns a Call, so nothing goes
 * out until that Call is executed or enqueued. Where the data type is Object the answer has no
 * fixed shape, and Gson fills it with its own maps, lists, strings, numbers and booleans.
 */
package com.taltator.airisdk.core.net;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.DeleteAccountEntity;
import com.taltator.airisdk.core.model.DestroyReq;
import com.taltator.airisdk.core.model.DeviceListEntity;
import com.taltator.airisdk.core.model.DeviceRemoveReq;
import com.taltator.airisdk.core.model.GeetestReq;
import com.taltator.airisdk.core.model.LoginEntity;
import com.taltator.airisdk.core.model.LoginReq;
import com.taltator.airisdk.core.model.LoginThirdReq;
import com.taltator.airisdk.core.model.NetReportEntity;
import com.taltator.airisdk.core.model.NetWorkReportReq;
import com.taltator.airisdk.core.model.NoBodyReq;
import com.taltator.airisdk.core.model.PGSOauthEntity;
import com.taltator.airisdk.core.model.PGSOauthReq;
import com.taltator.airisdk.core.model.SurveyEntity;
import com.taltator.airisdk.core.model.SurveyReq;
import com.taltator.airisdk.core.model.TaltatorAuthEntity;
import com.taltator.airisdk.core.model.TaltatorCodeReq;
import com.taltator.airisdk.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.airisdk.core.model.TokenMigrateEntity;
import com.taltator.airisdk.core.model.TokenMigrateReq;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.model.UserSetReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The user endpoints (SDK base URL). The first argument is the signed auth JSON.
 */
public interface UserServiceApi {

    /**
     * Login sends LoginThirdReq, while link, unlink and the PGS calls send LoginReq. Its answer is
     * LoginEntity, not the UserDetailEntity that quick login and detail return.
     */
    @POST(SdkConst.NET_SERVICE_USER_LOGIN)
    Call<BaseResposeEntity<LoginEntity>> airisdk_login(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginThirdReq req);

    @POST(SdkConst.NET_SERVICE_USER_QUICK_LOGIN)
    Call<BaseResposeEntity<UserDetailEntity>> airisdk_quicklogin(@Header(NetClientManage.HEADER_AUTH) String auth, @Body GeetestReq req);

    /**
     * NoBodyReq is the request type of five calls here: airisdk_detail, transcodeRequest, reborn,
     * getDeviceList and getTaltatorPassToken.
     */
    @POST(SdkConst.NET_SERVICE_USER_DETAIL)
    Call<BaseResposeEntity<UserDetailEntity>> airisdk_detail(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    @POST(SdkConst.NET_SERVICE_USER_LINK)
    Call<BaseResposeEntity<Object>> airisdk_link(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginReq req);

    @POST(SdkConst.NET_SERVICE_USER_UNLINK)
    Call<BaseResposeEntity<Object>> airisdk_unlink(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginReq req);

    /**
     * The data is read as LoginEntity.UserInfoBean, the type nested in the login answer's
     * LoginEntity, rather than as a type of its own.
     */
    @POST(SdkConst.NET_SERVICE_USER_TRANSCODE_REQUEST)
    Call<BaseResposeEntity<LoginEntity.UserInfoBean>> transcodeRequest(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    /**
     * Destroy is the only call that sends DestroyReq and reads DeleteAccountEntity; reborn, by
     * contrast, answers with untyped data.
     */
    @POST(SdkConst.NET_SERVICE_USER_DESTROY)
    Call<BaseResposeEntity<DeleteAccountEntity>> destroy(@Header(NetClientManage.HEADER_AUTH) String auth, @Body DestroyReq req);

    @POST(SdkConst.NET_SERVICE_USER_REBORN)
    Call<BaseResposeEntity<Object>> reborn(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    @POST(SdkConst.NET_SERVICE_USER_SET)
    Call<BaseResposeEntity<Object>> setUserInfo(@Header(NetClientManage.HEADER_AUTH) String auth, @Body UserSetReq req);

    @POST(SdkConst.NET_SERVICE_USER_SURVEY)
    Call<BaseResposeEntity<SurveyEntity>> getSurvey(@Header(NetClientManage.HEADER_AUTH) String auth, @Body SurveyReq req);

    @POST(SdkConst.NET_SERVICE_USER_NETWORK_REPORT)
    Call<BaseResposeEntity<NetReportEntity>> networkReport(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NetWorkReportReq req);

    /**
     * getDeviceList reads a DeviceListEntity, while removeDevice sends DeviceRemoveReq and reads
     * untyped data.
     */
    @POST(SdkConst.NET_SERVICE_USER_DEVICE_LIST)
    Call<BaseResposeEntity<DeviceListEntity>> getDeviceList(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    @POST(SdkConst.NET_SERVICE_USER_REMOVE_DEVICE)
    Call<BaseResposeEntity<Object>> removeDevice(@Header(NetClientManage.HEADER_AUTH) String auth, @Body DeviceRemoveReq req);

    /**
     * pgsOauth is the one PGS call with its own request and answer types. pgsDetail, pgsLink and
     * pgsLinkExist all send LoginReq, and of those only pgsDetail reads typed data.
     */
    @POST(SdkConst.NET_SERVICE_USER_PGS_OAUTH)
    Call<BaseResposeEntity<PGSOauthEntity>> pgsOauth(@Header(NetClientManage.HEADER_AUTH) String auth, @Body PGSOauthReq req);

    @POST(SdkConst.NET_SERVICE_USER_PGS_DETAIL)
    Call<BaseResposeEntity<UserDetailEntity>> pgsDetail(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginReq req);

    @POST(SdkConst.NET_SERVICE_USER_PGS_LINK)
    Call<BaseResposeEntity<Object>> pgsLink(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginReq req);

    @POST(SdkConst.NET_SERVICE_USER_PGS_LINK_EXIST)
    Call<BaseResposeEntity<Object>> pgsLinkExist(@Header(NetClientManage.HEADER_AUTH) String auth, @Body LoginReq req);

    @POST(SdkConst.NET_SERVICE_USER_TALTATOR_PASS_TOKEN)
    Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> getTaltatorPassToken(@Header(NetClientManage.HEADER_AUTH) String auth, @Body NoBodyReq req);

    /**
     * getTokenMigrate is the only call that sends TokenMigrateReq and reads TokenMigrateEntity.
     */
    @POST(SdkConst.NET_SERVICE_USER_TOKEN_MIGRATE)
    Call<BaseResposeEntity<TokenMigrateEntity>> getTokenMigrate(@Header(NetClientManage.HEADER_AUTH) String auth, @Body TokenMigrateReq req);

    /**
     * The four TaltatorCodeReq calls split into sending a code, whose data is untyped, and
     * submitting it, whose data is TaltatorAuthEntity. The Change pair uses the same types on its
     * own paths.
     */
    @POST(SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST)
    Call<BaseResposeEntity<Object>> taltatorSendCode(@Header(NetClientManage.HEADER_AUTH) String auth, @Body TaltatorCodeReq req);

    @POST(SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT)
    Call<BaseResposeEntity<TaltatorAuthEntity>> taltatorGetAuth(@Header(NetClientManage.HEADER_AUTH) String auth, @Body TaltatorCodeReq req);

    @POST(SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_REQUEST_CHANGE)
    Call<BaseResposeEntity<Object>> changeEmailSendCode(@Header(NetClientManage.HEADER_AUTH) String auth, @Body TaltatorCodeReq req);

    @POST(SdkConst.NET_SERVICE_ACCOUNT_TALTATOR_AUTH_SUBMIT_CHANGE)
    Call<BaseResposeEntity<TaltatorAuthEntity>> changeEmailValidate(@Header(NetClientManage.HEADER_AUTH) String auth, @Body TaltatorCodeReq req);
}
