/*
 * Registers the device's Firebase token with a push server and reports notification status, using
 * a Retrofit client built from the asset config's push URL. Client creation is retried lazily: the
 * constructor calls pushInit, and each request calls it again while the API is still null. Each
 * request body is turned into JSON and RSA-signed together with a head of user and device fields,
 * and the result is sent as the auth header. A response with Code 200 becomes callBack.onSuccess
 * with code 0; other codes and exceptions go to onFailure, which reports the code with a message
 * looked up through TaltaTorSDK.
 */
package com.taltator.airisdk.core.base;

import android.text.TextUtils;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.PushCallbackEntity;
import com.taltator.airisdk.core.model.PushCallbackReq;
import com.taltator.airisdk.core.model.PushCommitReq;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.NetClientManage;
import com.taltator.airisdk.core.net.PushServiceApi;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.RSAUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PushService {
	
	/**
	 * Private key used by getPushHeaderAuth to sign; it is never sent.
	 */
	private static final String privateKeyText ="YOUR_RSA_PRIVATE_KEY";

	protected Retrofit retrofit2Push;

	private PushServiceApi mApiServicePush;

	public PushService(){
		pushInit();
	}

	private void pushInit() {
		// Does nothing once the client exists or when there is no asset config; an empty URL
		// leaves both fields null, so a later request tries again.
		if (retrofit2Push == null && SdkConfig.getCurrentAssetConfig() != null) {
			String url = SdkConfig.getCurrentAssetConfig().getPush_Sdk_Url();
			if (TextUtils.isEmpty(url)) return;
			retrofit2Push = NetClientManage.getInstance(). getRetrofit(url);
			mApiServicePush = retrofit2Push.create(PushServiceApi.class);
			LogUtil.d("PushService pushInit");
		}
	}
	
    /**
     * Unlike the BaseService header, this one has no Token or GVersionNo, uses the raw system
     * model as DeviceModel, and takes pid from the caller.
     */
    public String getPushHeaderAuth(String body,String pid){
    	String headJson;
    	Map<String, Object> head = new LinkedHashMap<>();

        head.put("PID", pid);
    	head.put("UID", UserConfig.getCurrentUser().loginUid);
    	head.put("Channel", SdkConfig.getPayStoreId());
    	head.put("Platform", "android");
    	head.put("Version", "4.7.1");
        head.put("Lang", AppUtils.getAppLanguage());
        head.put("DeviceID", DeviceUtils.getDeviceId());
        head.put("DeviceModel", DeviceUtils.getSystemModel());
        head.put("Time", new Date().getTime() / 1000);

        headJson = GsonUtils.gsonToString(head);
        
        // Sign = RSA signature of (head json + body)
        String sign = headJson + body;

        // The Sign is an RSA signature over the head JSON followed by the body, with no key text
        // appended.
        sign = RSAUtils.rsaSignature(privateKeyText, sign);
        
        Map<String, Object> context = new HashMap<>();
        context.put("Head", head);
        context.put("Sign", sign);
        
        return GsonUtils.gsonToString(context);
    }

	public void pushCommit (final CallBack<HashMap<String,Object>> callBack) {
        if (null == mApiServicePush) {
            pushInit();
        }
        String firebaseToken = SdkConfig.getFirebaseToken();
        // On this path callBack is never invoked, so the caller gets neither success nor failure.
        if(TextUtils.isEmpty(firebaseToken)){
            LogUtil.e("firebase_token:"+"fcmtoken is null");
            return;
        }

        PushCommitReq reqEntity = new PushCommitReq();

        // Reads the token from SdkConfig again instead of reusing firebaseToken.
        reqEntity.setFcmtoken(SdkConfig.getFirebaseToken());
        String body = GsonUtils.gsonToString(reqEntity);
        Call<BaseResposeEntity<Object>> reqCall = mApiServicePush.pushCommit(getPushHeaderAuth(body, SdkConfig.getSdkPid()),reqEntity);
        reqCall.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity data) {
                try {
                    if (data.Code == 200) {
                        // Success carries code 0 and no data, whatever the server sent in Data.
                        callBack.onSuccess(new ResponseMod<>(0, "success", null));
                    } else {
                        // The empty message is not used, because onFailure builds its message from
                        // the code alone.
                        onFailure(data.Code, "");
                    }
                } catch (Exception e){
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    // The stack trace text is passed on but dropped by onFailure, so only
                    // data.Code reaches the caller.
                    onFailure(data.Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int error_code, String errMessage) {
                // The caller gets error_code and a message looked up for that code; errMessage is
                // ignored.
                callBack.onFail(new ResponseMod<>(error_code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), error_code), null));

            }
        });
    }

    /**
     * pid is passed in rather than read from SdkConfig, so the header is signed under whichever
     * pid the caller gives.
     */
    public void pushCallBack(String pid,int notification_id, int status, final CallBack<PushCallbackEntity> callBack) {
        if (null == mApiServicePush) {
            pushInit();
        }
        PushCallbackReq reqEntity = new PushCallbackReq();
        reqEntity.setNotification_id(notification_id);
        reqEntity.setStatus(status);
        String body = GsonUtils.gsonToString(reqEntity);

        Call<BaseResposeEntity<PushCallbackEntity>> reqCall = mApiServicePush.pushCallback(getPushHeaderAuth(body, pid),reqEntity);
        reqCall.enqueue(new HttpCallBack<BaseResposeEntity<PushCallbackEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity data) {
                try {
                    if (data.Code == 200) {
                        // If Data is not a PushCallbackEntity, the cast throws and the catch
                        // reports a failure with data.Code, so a Code of 200 can reach onFail.
                        PushCallbackEntity resEntity = (PushCallbackEntity) data.Data;
                        callBack.onSuccess(new ResponseMod<>(0, "success", resEntity));
                    } else {
                        onFailure(data.Code, "");
                    }
                } catch (Exception e){
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    onFailure(data.Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int error_code, String errMessage) {
                // Failures carry no entity, only the code and its looked-up message.
                callBack.onFail(new ResponseMod<>(error_code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), error_code),null));
            }

        });
    }
}
