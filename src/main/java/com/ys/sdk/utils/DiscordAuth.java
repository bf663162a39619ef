/*
 * Links a Discord account to the player's account and then opens a Discord URL. When authorize
 * gets an auth URL, it registers an activity callback and starts a WebView. A returned code then
 * flows through exchangeCode (token request), fetchUserInfo (user lookup) and a social-media bind,
 * with a loading dialog held from the exchange to the last callback. Without an auth URL it sends
 * the bind with an empty id and opens Discord at once. Every ending path, success or failure,
 * calls openDiscordApp, which reads the discordUrl that authorize stored, so authorize must run
 * first.
 */
package com.ys.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.DiscordTokenResponse;
import com.ys.sdk.bean.DiscordUserResponse;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.ui.WebViewActivity;

public class DiscordAuth {

    public static final String DISCORD_API_URL = "discord.com/api";
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static final int DISCORD_REQUEST_CODE = 444;
    /**
     * Created on the first getInstance call and then reused, so the fields below carry over
     * between authorize calls.
     */
    private static DiscordAuth instance;
    private static YSMixIActivityCallback activityCallback;
    public String clientId;
    public String clientSecret;
    /**
     * Set by each authorize call and opened at the end of every path.
     */
    private String discordUrl;
    /**
     * Holds "token_type access_token": token type "Bearer" and access token "abc" give "Bearer
     * abc". It is null until a token exchange succeeds.
     */
    private String authorization;

    /**
     * Non-null only from showLoading until dismissLoading.
     */
    private LoadingDialog loadingDialog;
    private Activity callbackActivity;

    private DiscordAuth() {
        clientId = "";
        clientSecret = "";
    }

    public static DiscordAuth getInstance() {
        if (instance == null){
            instance = new DiscordAuth();
        }

        return instance;
    }

    public String getAuthorization() {
        return authorization;
    }

    /**
     * Overwrites the stored URL and credentials on each call before choosing a path, so a later
     * call changes what an earlier, still-running flow uses.
     */
    public void authorize(Activity context, String authUrl, String discordUrl, String clientId, String clientSecret) {
        this.discordUrl = discordUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (TextUtils.isEmpty(authUrl)){
            logError("authUrl is null");
            // 授权链接为空 直接socialMedia/bind
            YSMixRequestUtils.socialMediaBind("discord", "", false, new YSMixCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFailure(String msg) {
                }
            });
            openDiscordApp();
        }else {
            // 通过授权链接跳转webview 获取code
            registerCallback(context);
            // The callback is registered just before the WebView starts so that its result reaches
            // onActivityResult.
            WebViewActivity.start(context, authUrl, 0);
        }
    }

    private void registerCallback(Activity activity) {
        // The code exchange shows its loading dialog on the activity of the latest registration.
        callbackActivity = activity;
        if (activityCallback == null) {
            // The callback is created once and kept in a static field.
            activityCallback = new YSMixIActivityCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only request code 444 with result code 156 goes on; every other result is
                    // ignored.
                    if (requestCode == DISCORD_REQUEST_CODE && resultCode == 156) {
                        String code = data.getStringExtra("code");
                        Logger.logInfo("discord code: " + code);
                        // An empty or missing code ends the flow silently: no dialog, no bind, and
                        // Discord is not opened.
                        if (!TextUtils.isEmpty(code)) {
                            exchangeCode(callbackActivity, code);
                        }
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onSaveInstanceState(Bundle outState) {

                }

                @Override
                public void onRestart() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onNewIntent(Intent intent) {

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
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                }
            };
        }

        // Registered again on every call, even when the callback object is reused.
        YSMixSDK.getInstance().setActivityCallback(activityCallback);
    }

    /**
     * The dialog shown here stays up until this request's failure or one of fetchUserInfo's
     * callbacks dismisses it.
     */
    private void exchangeCode(Activity context, String code) {
        showLoading(context);

        // In OAuth 2.0, when a redirect URI was sent in the authorization request, the one sent
        // with the code must match it, so this fixed value has to agree with authUrl's.
        YSMixRequestUtils.discordToken(clientId, clientSecret, code, "https://discord-callback.example", new YSMixCallback2<DiscordTokenResponse>() {
            @Override
            public void onSuccess(DiscordTokenResponse data) {
                authorization = data.getToken_type() + " " + data.getAccess_token();
                // The dialog stays visible here; fetchUserInfo's callbacks dismiss it.
                fetchUserInfo();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                logError("获取discord token失败：" + msg);
                openDiscordApp();

            }
        });
    }

    /**
     * When an earlier dialog was never dismissed, it is shown again and the passed activity is not
     * used.
     */
    private void showLoading(Activity context) {
        // A dialog is made for each code exchange, on that exchange's activity; dismissLoading drops
        // it.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show("");
    }

    private void dismissLoading() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
            // Nulling it makes the next showLoading build a fresh dialog on the then-current
            // activity.
            loadingDialog = null;
        }
    }

    private void fetchUserInfo() {
        YSMixRequestUtils.discordUserId(new YSMixCallback2<DiscordUserResponse>() {
            @Override
            public void onSuccess(DiscordUserResponse data) {
                logError("discord userId: " + data.getId() + "    " + data.getUsername());
                // Sends the fetched id with true, where authorize's no-URL path sends an empty id
                // with false. Both outcomes end the same way.
                YSMixRequestUtils.socialMediaBind("discord", data.getId(), true, new YSMixCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        openDiscordApp();
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        openDiscordApp();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                logError("获取discord userId失败：" + msg);
                openDiscordApp();
            }
        });
    }

    // 优先用discord应用打开，失败时交给系统默认处理
    private void openDiscordApp(){
        try {
            // Any exception here, from Uri.parse or from startActivity finding no activity for the
            // Discord package, falls through to the catch. A second failure is only printed.
            Uri uri = Uri.parse(discordUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.discord");
            YSMixSDK.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse(discordUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                YSMixSDK.getInstance().getContext().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Logs at error level under the tag "DiscordUtils", also for non-error messages such as the
     * fetched user id.
     */
    void logError(String msg) {
        Log.e("DiscordUtils", msg);
    }

}
