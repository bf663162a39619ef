/*
 * Base class for SDK services that call the server through Retrofit. The constructor builds a
 * primary client from the SDK URL and, when the asset config gives one, a second fallback client,
 * then caches the device model and the app version code. The getHeaderAuth overloads fill in the
 * current user and pid before building a JSON auth header whose Sign is an MD5 of the head JSON,
 * the body and a key. postLog sends error reports through the primary API and sends them again
 * through the fallback API when the callback reports RETRY_LB.
 */
package com.taltator.airisdk.core.base;

import android.text.TextUtils;

import com.jaredrummler.android.device.DeviceName;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.BaseResposeEntity;
import com.taltator.airisdk.core.model.LogEntity;
import com.taltator.airisdk.core.net.HttpCallBack;
import com.taltator.airisdk.core.net.NetClientManage;
import com.taltator.airisdk.core.plugins.base.BaseServiceApi;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.MessageDigestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public abstract class BaseService {

	/**
	 * Appended after the body before hashing, so it is part of every Sign but is never sent
	 * itself.
	 */
	private static final String md5Key = "YOUR_MD5_SIGN_KEY";

	protected Retrofit retrofit2;
	/**
	 * Stays null when the asset config has no fallback URL, and mBaseServiceApiBL then stays null
	 * too.
	 */
	protected Retrofit retrofit2BL;

	protected BaseServiceApi mBaseServiceApi;
	protected BaseServiceApi mBaseServiceApiBL;

	protected String pid;

	protected String deviceModel;

	private String versionCode;

	protected void setPid(String pid) {
		this.pid = pid;
	}

	public BaseService() {
		if (retrofit2 == null) {
			String url = SdkConfig.getSdkUrl();
			retrofit2 = NetClientManage.getInstance(). getRetrofit(url);
		}

		if (retrofit2BL == null) {
			String url = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
			if(!TextUtils.isEmpty(url)){
				retrofit2BL = NetClientManage.getInstance(). getRetrofit(url);
			}
		}

		if (TextUtils.isEmpty(deviceModel)) {
			try {
				// URL-encoded so the device name can go inside the header value; if encoding
				// fails, the raw system model is used instead.
				deviceModel = URLEncoder.encode(DeviceName.getDeviceName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				deviceModel = DeviceUtils.getSystemModel();
			}
		}

		mBaseServiceApi = retrofit2.create(BaseServiceApi.class);
		if (retrofit2BL != null)
			mBaseServiceApiBL = retrofit2BL.create(BaseServiceApi.class);

		// Worked out once per instance and reused as GVersionNo in every header.
		versionCode = String.valueOf(AppUtils.getVersionCode(GameApplication.getApplication()));
	}

	protected String getHeaderAuth(String body) {
		// Signs with the logged-in user's uid and token.
		return getHeaderAuth(UserConfig.getCurrentUser().loginUid, UserConfig.getCurrentUser().loginToken, body);
	}

	protected String getHeaderAuth(String uid, String body) {
		// Signs with an empty token.
		return getHeaderAuth(uid,"",body);
	}

	protected String getHeaderAuth(String uid, String token,String body) {
		return getHeaderAuth(SdkConfig.getSdkPid(), uid, token, body);
	}

	protected String getHeaderAuth(String pid, String uid, String token,String body) {
		String headJson;
		// LinkedHashMap keeps insertion order, so the head JSON hashed here has the same key order
		// as the Head nested in the returned JSON.
		Map<String, Object> head = new LinkedHashMap<>();
		head.put("PID", pid);
		head.put("Channel", SdkConfig.getPayStoreId());
		head.put("Platform", "android");
		head.put("Version", "4.7.1");
		head.put("GVersionNo", versionCode);
		head.put("GBuildNo", "");
		head.put("Lang", AppUtils.getAppLanguage());
		head.put("DeviceID", DeviceUtils.getDeviceId());
		head.put("DeviceModel", deviceModel);
		head.put("UID", uid);
		head.put("Token", token);
		// Seconds, not milliseconds: for example, 12345678 ms becomes 12345.
		head.put("Time", new Date().getTime() / 1000);
		headJson = GsonUtils.gsonToString(head);

		// Sign = md5(head json + body + key)
		String sign = headJson + body + md5Key;
		sign = MessageDigestUtils.md5(sign);

		// The result has the shape {"Head":{...},"Sign":"..."}; a HashMap fixes no order between
		// the two keys.
		Map<String, Object> context = new HashMap<>();
		context.put("Head", head);
		context.put("Sign", sign);

		return GsonUtils.gsonToString(context);
	}


	protected void postLog(int code, String ImpName, String ErrMsg){
		// Goes through the primary API first.
		postLog(code,ImpName,ErrMsg,false);
	}

	/**
	 * 上传错误日志
	 */
	protected void postLog(int code, String ImpName, String ErrMsg,boolean isBL) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("imp_name", ImpName);
		data.put("error_msg", ErrMsg);
		data.put("device_id", DeviceUtils.getDeviceId());
		UserConfig userConfig = UserConfig.getCurrentUser();
		data.put("user_id", userConfig.loginUid);
		data.put("taltator_id", userConfig.loginUid);
		String dataStr = GsonUtils.gsonToString(data);

		LogEntity entityReq = new LogEntity();
		entityReq.setCode(String.valueOf(code));
		entityReq.setData(dataStr);

		// The signature is computed over this JSON form of entityReq, the same object passed as
		// the request body.
		String body = GsonUtils.gsonToString(entityReq);
		Call<BaseResposeEntity<Object>> reqCall;
		// The isBL path needs mBaseServiceApiBL to be non-null, which means a fallback URL was
		// configured.
		if (isBL)
			reqCall = mBaseServiceApiBL.postLog(getHeaderAuth(body),entityReq);
		else
			reqCall = mBaseServiceApi.postLog(getHeaderAuth(body),entityReq);
		reqCall.enqueue(new HttpCallBack<BaseResposeEntity<Object>>() {
			@Override
			public void onResponse(BaseResposeEntity data) {
				LogUtil.i("common/log-code:"+data.Code);
			}

			@Override
			public void onFailure(int error_code, String message) {
				// The retry rebuilds and re-signs the request, so it carries a fresh Time and
				// Sign.
				if(error_code == HttpCallBack.RETRY_LB) {
					// resend through mBaseServiceApiBL
					BaseService.this.postLog(code, ImpName, ErrMsg, true);
				} else {
					LogUtil.e("common/log-error_code:"+error_code+"message:"+message);
				}

			}
		});
	}
}
