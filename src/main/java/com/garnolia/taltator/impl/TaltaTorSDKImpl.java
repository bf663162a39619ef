/*
 * Keeps one lazily created instance shared by the adapter classes, holding the activity, the
 * logged-in user id and token, and one saved callback per request kind. init sets the activity
 * used by most TaltaTorSDK calls and installs the result handler. Methods such as login, pay,
 * queryProductsDetails, checkText and logout save their callback and start a TaltaTorSDK request;
 * the handler reads METHOD and R_CODE from each result and reports to that saved callback or to
 * the mix SDK's init and plugin callbacks. Share, survey, help, user center and agreement calls go
 * straight to TaltaTorSDK and report nothing back.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.PayChannel;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixProductDetails;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the mix SDK interfaces and the TaltaTor SDK. Results arrive later through the one
 * callback registered in init, keyed by METHOD. Each result goes to the callback stored by the
 * most recent matching request.
 */
public class TaltaTorSDKImpl{

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static TaltaTorSDKImpl sdk = null;
    /**
     * Set by init and passed to most TaltaTorSDK calls; it is null until init runs.
     */
    private Activity mActivity;

    /**
     * 用户唯一ID
     */
    private String mUid;
    /**
     * 登录验证Token
     */
    private String token;
    /**
     * Created at the end of init and only handed out by getMixLoginCallback; both of its methods
     * ignore their argument.
     */
    private YSMixCallback mixLoginCallback;

    private TaltaTorSDKImpl(){
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static TaltaTorSDKImpl getInstance(){
        if (sdk == null) {
            sdk = new TaltaTorSDKImpl();
        }
        return sdk;
    }

    /**
     * Must run before any other method. It stores the activity used by every TaltaTor call and
     * registers the result callback before TaltaTorSDK.init, so the init result has a receiver.
     */
    public void init(Activity activity) {
        // The activity is stored and the id and token cleared before the handler is installed, so
        // getUserInfo fails after init until a new login succeeds.
        this.mActivity = activity;
        //调用yostarsdk 初始化
        resetData();
        TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
            @Override
            public void onCallBack(HashMap<String, Object> src) {
                // Every branch below reads fields with getters that throw JSONException when a key
                // is missing or has the wrong type.
                JSONObject jsonObject = new JSONObject(src);
                log("CallBack: " + jsonObject.toString());

                try {
                    int R_code = jsonObject.getInt("R_CODE");
                    // Compared case-insensitively with each notification name below; a name
                    // matching none of them falls through and nothing is called.
                    String METHOD = jsonObject.getString("METHOD");
                    //根据R_code确定错误信息
                    String errorMsg = "";
                    // A nonzero code is turned into readable text by TaltaTorSDK.queryErrorMsg
                    // before the branch is chosen; for code 0 the message stays empty.
                    if (R_code != 0) {
                        errorMsg = getErrorMsg(R_code);
                    }
                    //初始化成功
                    if (METHOD.equalsIgnoreCase("OnInitNotify")) {
                        // A failed init only returns; the mix SDK init callback is called on
                        // success alone, and only when one is set.
                        if (R_code == 0) {
                            log("init success");
                            if (YSMixSDK.getInstance().getInitCallback() != null) {
                                YSMixSDK.getInstance().getInitCallback().onSuccess(YSMixFunctions.getEnviromentInfo());
                            }

                        }
                        return;
                    }
                    //登录回调
                    if (METHOD.equalsIgnoreCase("OnLoginNotify")) {
                        //登录成功
                        if (R_code == 0) {
                            log("login success");
                            // The id and token are kept for getUserInfo and addAlias and also sent
                            // as JSON, e.g. LOGIN_UID "u1" and LOGIN_TOKEN "t1" give
                            // {"channelToken":"t1","channelUserId":"u1"}.
                            mUid = jsonObject.getString("LOGIN_UID");
                            token = jsonObject.getString("LOGIN_TOKEN");
                            JSONObject loginResult = new JSONObject();
                            loginResult.put("channelToken", token);
                            loginResult.put("channelUserId", mUid);
                            loginCallback.loginSuccess(loginResult.toString(), null);
                        } else {
                            loginCallback.loginFailed(errorMsg);
                        }
                        return;
                    }

                    //支付回调
                    if (METHOD.equalsIgnoreCase("OnPayNotify")) {
                        // Code 200180 is handled as a success just like 0. The reported order
                        // number is EXTRA_DATA when non-empty, else ORDER_ID, e.g. EXTRA_DATA ""
                        // and ORDER_ID "A1" report "A1"; both keys must be present.
                        if (R_code == 0 || R_code == 200180) {
                            if (payCallback != null) {
                                String extraData = jsonObject.getString("EXTRA_DATA");
                                String orderId = jsonObject.getString("ORDER_ID");
                                String orderNo = TextUtils.isEmpty(extraData)?orderId:extraData;
                                payCallback.paySuccess(orderNo);
                            }
                        } else {
                            if (payCallback != null) {
                                payCallback.payError(errorMsg);
                            }
                        }
                        return;
                    }

                    // R_CODE is not checked here. A pending logout callback gets one success and
                    // is cleared, so a later logout notification with no pending request asks the
                    // mix SDK to re-login instead.
                    if (METHOD.equalsIgnoreCase("OnLogoutNotify") ) {
                        if (logoutCallback != null) {
                            logoutCallback.onSuccess("");
                            logoutCallback = null;
                        } else {
                            YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
                        }

                        return;
                    }

                    // A deleted account is handled like an unrequested logout: on success the mix
                    // SDK is asked to re-login, and failures are ignored.
                    if (METHOD.equalsIgnoreCase("OnDeleteAccountNotify")) {
                        if (R_code == 0) {
                            YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
                        }
                        return;
                    }
                    //区服切换
                    if (METHOD.equalsIgnoreCase("OnSwitchAreaServerNotify")) {
                        // Only a successful switch tells the mix SDK the area server changed; a
                        // failure is ignored.
                        if (R_code == 0) {
                            YSMixSDK.getInstance().getPluginCallBack().changeAreaServer();
                        }
                        return;
                    }

                    //查询商品
                    if (METHOD.equalsIgnoreCase("OnQuerySkuDetailsNotify")) {
                        // Without a saved query callback the result is dropped before R_SKUS is
                        // parsed.
                        if (productListQueryCallback == null) {
                            return;
                        }
                        if (R_code == 0) {//querySkuDetails返回成功
                            String skusJson = jsonObject.getString("R_SKUS");
                            Gson gson = new Gson();
                            // R_SKUS must be a JSON array; each entry gives a product with its
                            // currency, a price of currency, a space and PRICE, and ID as the
                            // product id, e.g. CURRENCY "USD" and PRICE "0.99" give price "USD
                            // 0.99".
                            List<YoStartSkus> skus = gson.fromJson(skusJson,new TypeToken<List<YoStartSkus>>(){}.getType());
                            //填写商品详情页的具体信息
                            List<YSMixProductDetails> products = new ArrayList<>();
                            for(YoStartSkus sku : skus){
                                YSMixProductDetails product = new YSMixProductDetails();
                                product.setCurrency(sku.getCURRENCY());
                                product.setPrice(sku.getCURRENCY()+" "+sku.getPRICE());
                                product.setProductId(sku.getID());
                                products.add(product);
                            }

                            productListQueryCallback.productQuerySuccess(true,products);
                        } else {//返回失败
                            productListQueryCallback.productQueryFailure(errorMsg);
                        }
                        return;

                    }

                    //查询文本合法
                    if (METHOD.equalsIgnoreCase("OnQueryTextLegalityNotify")) {
                        // Without a saved check callback the notification is ignored whatever its
                        // code.
                        if (checkTextCallback!=null) {
                            if (R_code == 0) {
                                boolean legal = jsonObject.getBoolean("LEGALITY");

                                YSMixCheckTextResult.CheckTextResult checkTextResult = new YSMixCheckTextResult.CheckTextResult();
                                checkTextResult.setResult(legal ? "0" : "2");//0 文本检测合法；2 文本检测不过
                                checkTextCallback.onSuccess(checkTextResult);
                            } else {
                                checkTextCallback.onFailure(errorMsg);
                            }
                        }
                        return;
                    }

                    if (METHOD.equalsIgnoreCase("OnPushMsgReceivedNotify")) {
                        if (messageCallback != null) {
                            if (R_code == 0) {
                                // The NOTIFICATION_ID value is discarded, yet a message without it
                                // throws and never reaches the callback; only EXTRA is passed on,
                                // with an empty string as the first argument, and a nonzero code
                                // is ignored.
                                jsonObject.getString("NOTIFICATION_ID");
                                String extra = jsonObject.getString("EXTRA");
                                messageCallback.onReceiveMessageData("", extra);
                            }
                        }
                        return;
                    }




                } catch (JSONException e) {
                    // A missing or mistyped key ends here with only a stack trace, so the callback
                    // for that notification receives nothing.
                    e.printStackTrace();
                }
            }
        });

        // Passes the store of the GOOGLEPLAY pay channel plus the mix SDK's area server, mPID and
        // game server URL.
        TaltaTorSDK.init(activity,PayChannel.GOOGLEPLAY.getPayStore(), YSMixSDK.getInstance().getmAreaServer(), YSMixSDK.getInstance().getmPID(), YSMixSDK.getInstance().getmGameServerUrl());

        // Only onNewIntent is forwarded to the TaltaTor SDK; the other lifecycle events are ignored.
        YSMixSDK.getInstance().setActivityCallback(new YSMixIActivityCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onNewIntent(Intent intent) {
                // Uses the activity saved by init together with the new intent.
                TaltaTorSDK.onNewIntent(mActivity,intent);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });

        mixLoginCallback = new YSMixCallback() {
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFailed(YSMixError ysMixError) {

            }
        };
    }

    /**
     * Empty strings rather than null, so the TextUtils.isEmpty checks in getUserInfo treat the
     * user as logged out.
     */
    private void resetData(){
        mUid = "";
        token = "";
    }

    private YSMixUserPluginCallback loginCallback;
    /**
     * The result arrives later as OnLoginNotify, where success stores the id and token before
     * loginSuccess is called.
     */
    public void login(YSMixUserPluginCallback loginCallback) {
        this.loginCallback = loginCallback;
        //调用yostarsdk Login
        TaltaTorSDK.login(mActivity);
    }

    private YSMixPayCallback payCallback;
    /**
     * Product id and notify URL come from the mix request JSON, where productId overrides
     * payParams.getProductId(); if a key is missing the exception is printed and values read so
     * far are kept, e.g. productId "p1" with no payNotifyUrl pays "p1" with an empty notify URL.
     */
    public void pay(final YSMixPayParams payParams, final YSMixPayCallback callback) {
        this.payCallback = callback;
        JSONObject mixPayReqInfo = payParams.getMixPayReqInfo();
        String productid = payParams.getProductId();
        String notifyUrl = "";
        try {
            productid = mixPayReqInfo.getString("productId");
            notifyUrl = mixPayReqInfo.getString("payNotifyUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order id from the pay parameters is sent as the last argument; the outcome arrives
        // as OnPayNotify.
        TaltaTorSDK.pay(mActivity,productid,notifyUrl,payParams.getOrderID());
    }

    private String getErrorMsg(int errorCode){
        // Only called for a nonzero R_CODE; the text comes from TaltaTorSDK using the activity
        // saved by init.
        return TaltaTorSDK.queryErrorMsg(mActivity, errorCode);
    }

    private YSMixProductListQueryCallback productListQueryCallback;
    /**
     * The ids are sent as a Gson JSON array, e.g. ["gem_1","gem_2"], and the answer arrives as
     * OnQuerySkuDetailsNotify.
     */
    public void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback productListQueryCallback) {
        this.productListQueryCallback = productListQueryCallback;
        //向平台请求商品信息
        TaltaTorSDK.querySkuDetails(mActivity, new Gson().toJson(productIds));
    }

    /**
     * Every property value is sent as a string, so {"level":3} becomes {"level":"3"} and a null
     * value "null". A null map sends an empty string, not "{}".
     */
    public void submitEvent(String eventName,Map<String, Object> properties){
        JSONObject jsonObject = new JSONObject();
        if (properties != null) {
            for (String key : properties.keySet()) {
                try {
                    // A key whose put fails is printed and skipped; the other keys are still sent.
                    jsonObject.put(key, String.valueOf(properties.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String value = null;
        if (properties != null) {
            value = jsonObject.toString();
        } else {
            value = "";
        }
        TaltaTorSDK.userEventUpload(eventName, value);
    }

    private YSMixNormalCallback logoutCallback;
    /**
     * 注销
     */
    public void logout(YSMixNormalCallback logoutCallback) {
        // Saving this callback makes the next OnLogoutNotify count as this request's success
        // instead of a re-login prompt.
        this.logoutCallback = logoutCallback;
        //触发yostar平台注销流程，注销成功返回OnLogoutNotify
        TaltaTorSDK.showSwitchAccount(mActivity);
    }

    /**
     * Does nothing and never calls the exit callback.
     */
    public void exit(YSMixExitCallback callback) {
    }

    public void submitGameData(YSMixUserGameData userGameData) {
    }

    /**
     * Null or empty content and image path are sent as empty strings; the params object itself
     * must not be null.
     */
    public void share(YSMixShareParams ysMixShareParams) {
        String shareTitle = "";
        String shareImg  = "";
        if(!TextUtils.isEmpty(ysMixShareParams.getContent())){
            shareTitle = ysMixShareParams.getContent();
        }
        if(!TextUtils.isEmpty(ysMixShareParams.getImgPath())){
            shareImg = ysMixShareParams.getImgPath();
        }
        TaltaTorSDK.systemShare(mActivity, shareTitle, shareImg);
    }

    /**
     * Uses the mix SDK's own bind request with mUid, so the binding only carries a user id once
     * OnLoginNotify has stored one.
     */
    public void addAlias(String alias) {
        log("add push alias");
        //自行执行添加别名请求
        YSMixRequestUtils.pushBind(alias,mUid);
    }

    public void removeAlias(String alias) {
        log("removeAlias push alias");
        YSMixRequestUtils.pushUnbind(alias);
    }

    /**
     * Succeeds only when a login left both id and token non-empty, returning them as channelUserId
     * and channelToken; otherwise it fails with an empty message, and a null callback is ignored.
     */
    public void getUserInfo(YSMixCallback2 callback2) {
        if (callback2 != null) {
            if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(token)) {
                Map<String, String> map = new HashMap<>();
                map.put("channelUserId", mUid);
                map.put("channelToken", token);
                callback2.onSuccess(map);
            } else {
                callback2.onFailure("");
            }
        }

    }

    public void showNetworkTest(String gameUserId, String serverID, String gameRole, String gameLevel, ArrayList<String> targetIp, HashMap<String,String> extra) {
        //打开网络测试界面
        TaltaTorSDK.showNetworkTest(mActivity, gameUserId, serverID, gameRole, gameLevel, targetIp, extra);
    }
    private YSMixCallback2<YSMixCheckTextResult.CheckTextResult> checkTextCallback;
    /**
     * The result comes back as OnQueryTextLegalityNotify and goes to the callback saved here.
     */
    public void checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback2) {
        this.checkTextCallback = callback2;
        TaltaTorSDK.queryTextLegality(mActivity, text);
    }

    /**
     * The notify URL is extra's gameNotifyURL value, or empty when extra is null or lacks that
     * key; a key mapped to null passes null.
     */
    public void showSurvey(String activityId, String roleId, Map<String, String> extra) {
        String url = "";
        if (extra != null && extra.containsKey("gameNotifyURL")) {
            url = extra.get("gameNotifyURL");
        }
        log("activityId: " + activityId + "\n roleId: " + roleId + "\n url: " + url);
        TaltaTorSDK.showSurvey(mActivity, activityId, roleId, url);
    }

    private YSMixPushMessageCallback messageCallback;
    public void registerPushMessageCallback(YSMixPushMessageCallback ysMixPushMessageCallback) {
        // Only stored here; it is called from the OnPushMsgReceivedNotify branch of the init
        // handler.
        this.messageCallback = ysMixPushMessageCallback;
    }

    public YSMixCallback getMixLoginCallback() {
        return mixLoginCallback;
    }

    public boolean marketComments() {
        //向平台请求评论界面
        TaltaTorSDK.requestStoreReview(mActivity);
        // Returns true right after asking for the review, without waiting for any result.
        return true;
    }

    /**
     * Parses the TaltaTor JSON, e.g. {"CURRENT_SERVER":"a","SUPPORT_SERVERS":["a","b"]} gives
     * current "a" and list [a, b]. If parsing fails, the current server is null and the list
     * empty. If only SUPPORT_SERVERS is missing, the current server is still set.
     */
    public YSMixAreaServer getAreaServer(Activity activity) {
        String areaServer = TaltaTorSDK.getAreaServer(activity);
        String currentServer = null;
        JSONArray supportServers = null;
        try {
            JSONObject jsonObject = new JSONObject(areaServer);
            currentServer = jsonObject.getString("CURRENT_SERVER");
            supportServers = jsonObject.getJSONArray("SUPPORT_SERVERS");
        }catch (Exception e){
            e.printStackTrace();
        }

        YSMixAreaServer ysMixAreaServer = new YSMixAreaServer();
        ysMixAreaServer.setCurrentServer(currentServer);
        List<String> list = new ArrayList<>();
        if(supportServers != null){
            // An element whose read fails is printed and skipped; the rest are still added.
            for (int i = 0; i < supportServers.length(); i++) {
                try {
                    list.add(supportServers.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ysMixAreaServer.setServerList(list);
        return ysMixAreaServer;
    }

    /**
     * Null game data opens help with no role details. Empty role fields become "". customData must
     * be a JSON object whose values are passed as strings; when it is missing or does not parse,
     * the map is sent empty.
     */
    public void startCustomerService( YSMixUserGameData userGameData) {
        if(userGameData == null){
            TaltaTorSDK.showAiHelp(mActivity);
        }else {
            String serverID = TextUtils.isEmpty(userGameData.getServerID()) ? "" : userGameData.getServerID();
            String roleID = TextUtils.isEmpty(userGameData.getRoleID()) ? "" : userGameData.getRoleID();
            String roleName = TextUtils.isEmpty(userGameData.getRoleName()) ? "" : userGameData.getRoleName();
            // Tags are cast to ArrayList and passed as returned, or null when absent.
            ArrayList valuesArray = null;
            if (userGameData.getTags() == null) {
                valuesArray = null;
            }else {
                valuesArray = (ArrayList) userGameData.getTags();
            }
            HashMap<String,String> hash = new HashMap();
            String info = TextUtils.isEmpty(userGameData.getCustomData()) ? "{}" : userGameData.getCustomData();
            try {
                JSONObject jsonObject = new JSONObject(info);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    try {
                        // Each value is passed as its toString text, e.g. {"vip":2,"tag":"a"}
                        // gives vip="2" and tag="a", and a nested object becomes its JSON text.
                        hash.put(key,jsonObject.get(key).toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TaltaTorSDK.showAiHelp(mActivity, serverID,roleID,roleName,valuesArray,hash);
        }

    }

    /**
     * Builds the same role fields, tags and custom-data map as startCustomerService but with the
     * given activity and two trailing empty strings; null game data sends empty role fields and
     * null tags and map.
     */
    public void goUserCenter(Activity activity,YSMixUserGameData userGameData) {
        if (userGameData == null) {
            TaltaTorSDK.showUserCenter(activity,"","","",null,null,"","");
        }else {
            String serverID = TextUtils.isEmpty(userGameData.getServerID()) ? "" : userGameData.getServerID();
            String roleID = TextUtils.isEmpty(userGameData.getRoleID()) ? "" : userGameData.getRoleID();
            String roleName = TextUtils.isEmpty(userGameData.getRoleName()) ? "" : userGameData.getRoleName();
            ArrayList valuesArray = null;
            if (userGameData.getTags() == null) {
                valuesArray = null;
            }else {
                valuesArray = (ArrayList) userGameData.getTags();
            }
            HashMap<String,String> hash = new HashMap();
            String info = TextUtils.isEmpty(userGameData.getCustomData()) ? "{}" : userGameData.getCustomData();
            try {
                JSONObject jsonObject = new JSONObject(info);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    try {
                        hash.put(key,jsonObject.get(key).toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TaltaTorSDK.showUserCenter(activity,serverID, roleID, roleName, valuesArray, hash,"","");
        }
    }

    public void showAgreement(String[] urls) {
        TaltaTorSDK.showAgreement(mActivity, urls);
    }

    public void showPrivacyAgreement() {
        // Opens the agreement screen with the single key privacy_agreement.
        TaltaTorSDK.showAgreement(mActivity, new String[]{"privacy_agreement"});
    }

    private String getResourceStr(String str){
        // Looks up a string resource of this package by name; resource id 0 means none exists, so
        // "" is returned.
        int resId = mActivity.getResources().getIdentifier(str, "string", mActivity.getPackageName());
        if(resId == 0){
            return "";
        }
        return mActivity.getResources().getString(resId);
    }

    private void log(String msg){
        Log.d("TaltaTor_impl",msg);
    }

    private void logE(String msg){
        Log.e("TaltaTor_impl",msg);
    }
}
