/*
 * Shows a captcha in a full-screen WebView and returns its result to the caller through setResult.
 * initView builds an inline HTML page that loads the remote captcha script and starts it with the
 * configured captcha id and the app language. The page sends the result, or a generated one if the
 * script fails, to JsBridge.getData through the "jsBridge" interface. getData only passes on a
 * result with ret 0 and a non-null ticket and randstr, returning the raw JSON under CAPTCHA_ENTITY
 * with RESULT_OK; otherwise the activity finishes without setting a result. Back presses are
 * ignored, so the page can only close through the bridge.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.CaptchaEntity;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.GsonUtils;

public class CaptchaActivity extends Activity {
    public static int CAPTCHA_RESULT = 10000;
    /**
     * Intent extra key holding the raw captcha JSON on success.
     */
    public static String CAPTCHA_ENTITY = "CAPTCHA_ENTITY";
    private WebView webview;
    private WebSettings webSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        initView();
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        // Color 0 is fully transparent, so the page background does not cover the layout behind
        // the captcha popup.
        webview.setBackgroundColor(0);
        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView instead of handing the URL to
                // another app.
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript and the bridge are set up before the page loads, since the page's callback
        // calls jsBridge.getData.
        webSettings.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JsBridge(), "jsBridge");

        // The captcha id goes inside quoted script strings twice, so it must not contain quotes.
        String captchaId = SdkConfig.getAppConfig().CAPTCHA_ID;
        String html = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\">\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "        <script src=\"https://sg.captcha.qcloud.com/TCaptcha-global.js\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "    </body>\n" +
                "    <script>\n" +
                "      function callback(res) {\n" +
                "          jsBridge.getData(JSON.stringify(res));\n" +
                "      }\n" +
                "      function loadErrorCallback() {\n" +
                "        var ticket = 'terror_1001_" + captchaId + "_' + Math.floor(new Date().getTime() / 1000);\n" +
                "        callback({\n" +
                "          ret: 0,\n" +
                "          randstr: '@'+ Math.random().toString(36).substr(2),\n" +
                "          ticket,\n" +
                "          errorCode: 100310,\n" +
                "          errorMessage: 'jsload_error',\n" +
                "        });\n" +
                "      }\n" +
                "    \n" +
                "      window.onload = function() {\n" +
                "          try {\n" +
                "            var captcha = new TencentCaptcha('"+captchaId+"', callback, {\"type\" : \"popup\", \"userLanguage\" : \""+ AppUtils.getAppLanguage() +"\"});\n" +
                "            captcha.show();\n" +
                "          } catch (error) {\n" +
                "            loadErrorCallback();\n" +
                "          }\n" +
                "      }\n" +
                "    </script>\n" +
                "</html>";
        // The page is loaded as inline data; the only remote content it pulls in is the captcha
        // script it references.
        webview.loadDataWithBaseURL(null, html, "text/html", "uft-8", null);
    }

    @Override
    public void onBackPressed() {
    }

    public class JsBridge{
        @JavascriptInterface
        public void getData(String data){
            if(data == null){
                finish();
            }
            CaptchaEntity response = GsonUtils.gsonToBean(data, CaptchaEntity.class);
            // A parse failure, a nonzero ret, or a missing ticket or randstr ends the activity
            // with no result. The page's load-error path reports ret 0 with a generated ticket and
            // randstr, so that path passes this check.
            if(response == null || response.getRet() != 0 || response.getTicket() == null || response.getRandstr() == null) {
                finish();
            }else{
                Intent intent = new Intent();
                intent.putExtra(CAPTCHA_ENTITY, data);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
