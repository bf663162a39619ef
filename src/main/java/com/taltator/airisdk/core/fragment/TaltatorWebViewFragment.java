package com.taltator.airisdk.core.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.utils.FileUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.io.File;
import java.util.HashMap;

public class TaltatorWebViewFragment extends AbsFragment {


    /**
     * Argument keys; passing WEBVIEW_TYPE_PAY as the WEBVIEW_TYPE value makes closing report a
     * payment cancellation instead of just going back.
     */
    public static final String WEBVIEW_IS_SHOW_BACK = "WEBVIEW_IS_SHOW_BACK";
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";
    public static final String WEBVIEW_TYPE_PAY = "WEBVIEW_TYPE_PAY";

    private String webviewType;
    private boolean isShowBack;
    private String title;
    /**
     * The payment fields are read from arguments with literal keys and default to "" when absent.
     */
    private String url, extraData, orderId, productId, productName, partner;

    /**
     * Sent to analytics as a string amount; it is 0 when the argument is absent.
     */
    private int productPrice;


    private WebView mWebView;
    private ProgressBar progressBar;


    /**
     * Built in onShowFileChooser and requested again as a whole by checkPermissionAllGranted.
     */
    private String[] perArray;
    private String perRead;
    private static final int REQUEST_CODE_FILE_CHOOSER = 1000;
    /**
     * Where the camera is told to save its photo; onActivityResult falls back to this file because
     * a camera capture returns no data Uri.
     */
    private String mCameraFilePath;

    /**
     * The pending upload callback from the page; it gets one value per chooser request and is then
     * cleared, so it is never answered twice.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;


    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);

        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);

        if (!isShowBack) {
            ivBack.setVisibility(View.INVISIBLE);
        }

        tvTitle.setText(title);
    }

    @Override
    protected void initView(View root) {
        // Without arguments, every field keeps its Java default, so isShowBack is false and the
        // URL is null, and loading is skipped below.
        if (bundleArguments != null) {
            isShowBack = bundleArguments.getBoolean(WEBVIEW_IS_SHOW_BACK, true);
            title = bundleArguments.getString(WEBVIEW_TITLE, "");
            url = bundleArguments.getString(WEBVIEW_URL, "");
            webviewType = bundleArguments.getString(WEBVIEW_TYPE, "");

            extraData = bundleArguments.getString("ExtraData", "");
            productId = bundleArguments.getString("ProductId", "");
            productName = bundleArguments.getString("ProductName", "");
            productPrice = bundleArguments.getInt("ProductPrice", 0);
            orderId = bundleArguments.getString("OrderId", "");
            partner = bundleArguments.getString("Payment_Partner", "");
        }
        // Called after the arguments are read, because it uses isShowBack and title.
        setTopLayout();


        progressBar = root.findViewById(R.id.progress_bar);
        mWebView = root.findViewById(R.id.webView);

        // Assumes contentParent sits in a RelativeLayout and stretches it to fill the screen for
        // the page.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentParent.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        contentParent.setLayoutParams(layoutParams);

        // With no URL the WebView is never configured, and the back and close icons get no click
        // listeners either.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        setWebViewSetting();
        mWebView.loadUrl(url);
    }

    private void setWebViewSetting() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);// 支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setAllowFileAccess(true); // 是否可访问本地文件，默认值 true

        // Exposes JsBridge to page scripts as window.Android.
        mWebView.addJavascriptInterface(new JsBridge(), "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 更新进度条在progressBar
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Stored before the permission check so that the chooser result can be delivered
                // later.
                mUploadCallBackAboveL = filePathCallback;

                perRead = Manifest.permission.READ_EXTERNAL_STORAGE;

                // From Android 13 the media-images permission applies instead of the storage read
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perRead = Manifest.permission.READ_MEDIA_IMAGES;
                }
                perArray = new String[]{Manifest.permission.CAMERA, perRead};

                // The chooser opens only when both permissions are already granted; otherwise they
                // are requested and false is returned, so the page has to ask again after the user
                // grants them.
                if (checkPermissionAllGranted(perArray)) {
                    showFileChooser();
                    return true;
                }

                return false;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // 检查是否是特殊协议
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true; // 不让 WebView 加载这个 URL
                }
                return false; // 让 WebView 正常加载其他 URL
            }

            // 适配旧版本 API 的方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return false;
            }
        });


        // The back key walks the page history first; returning false when there is no history lets
        // the fragment handle the key as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener() {// 设置返回键监听
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {// 判断webView是否可以返回上一个页面
                        mWebView.goBack();// 返回上一个页面
                        return true;
                    }
                }
                return false;
            }
        });

        // Unlike the hardware key, the back icon closes the view when there is no history, which
        // in payment mode reports a cancellation.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closeWebView();
                }

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeWebView();

            }
        });


    }

    /**
     * In payment mode this tears down the WebView, finishes the fragment, reports the cancel
     * result and logs an analytics event; in any other mode it just goes back.
     */
    private void closeWebView() {
        if (TextUtils.equals(webviewType, WEBVIEW_TYPE_PAY)) {
            if (mWebView != null) {
                // Blanking, stopping and destroying releases the page; setting the field to null
                // makes a second call skip this block.
                mWebView.loadUrl("about:blank");
                mWebView.setWebViewClient(null);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }


            finish();

            // The cancel result pairs code 200340 with "Payment canceled" and carries the caller's
            // extra data and the order id.
            HashMap<String, Object> payResult = ToUnityResult.buildPayResult();
            payResult.put("R_CODE", 200340);
            payResult.put("EXTRA_DATA", extraData);
            payResult.put("R_MSG", "Payment canceled");
            payResult.put("ORDER_ID", orderId);
            SdkCallBackManager.getCallBack().onCallBack(payResult);

            // Analytics is optional, so a null component skips the event.
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                TaltatorLogEventCommonPay purchase = new TaltatorLogEventCommonPay();
                purchase.setProduct_id(productId);
                purchase.setOrder_no(orderId);
                purchase.setProduct_name(productName);
                purchase.setPartner(partner);
                purchase.setAmount(String.valueOf(productPrice));
                analyticsComponent.ysdk_user_pay_canceled(purchase);
            }
        } else {
            onBackPressed();
        }
    }


    /**
     * 处理 ysgmo:// 支付回调 URL
     */
    private void handleGmoUrl(String url) {
        LogUtil.i("gmo_callback_url:" + url);
        // 解析 URL
        Uri uri = Uri.parse(url);

        // Absent query parameters come back null; a null code matches neither literal and lands in
        // the error branch.
        String code = uri.getQueryParameter("code");
        String orderID = uri.getQueryParameter("orderID");
        String type = uri.getQueryParameter("type");
        String firstPurchase = uri.getQueryParameter("firstPurchase");


        HashMap<String, Object> payResult = ToUnityResult.buildPayResult();

        if (TextUtils.equals(code, "200")) {
            // Finishes the fragment before reporting, so the web page is already gone when the
            // caller receives the result.
            finish();

            payResult.put("R_CODE", 200180);
            payResult.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
            payResult.put("EXTRA_DATA", extraData);
            payResult.put("ORDER_ID", orderID);
            SdkCallBackManager.getCallBack().onCallBack(payResult);


            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (TextUtils.equals(type, "pay") && analyticsComponent != null) {
                TaltatorLogEventCommonPay purchase = new TaltatorLogEventCommonPay();
                purchase.setProduct_id(productId);
                purchase.setOrder_no(orderID);
                purchase.setProduct_name(productName);
                purchase.setAmount(String.valueOf(productPrice));
                purchase.setPartner(partner);
                boolean isFirst = TextUtils.equals(firstPurchase, "1");
                // The currency is fixed as JPY, and isFirst is true only when firstPurchase is
                // exactly "1".
                analyticsComponent.purchase(orderID, "JPY", String.valueOf(productPrice), extraData, isFirst, purchase);

            }
        } else if (TextUtils.equals(code, "200154")) {
            //用户主动取消
            closeWebView();
        } else {
            int errorCode;
            try {
                // Integer.parseInt also throws on null, so a missing code becomes 200220, as does
                // a value such as "abc".
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                // A result without a readable code is a failed purchase.
                errorCode = 200220;
            }
            // An empty message is replaced with the default network error text in the error
            // screen's arguments, while the result map keeps the empty message.
            String errorMsg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode);
            payResult.put("R_CODE", errorCode);
            payResult.put("R_MSG", errorMsg);
            payResult.put("EXTRA_DATA", extraData);
            payResult.put("ORDER_ID", orderID);

            TipErrorFragment errorFragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(TipErrorFragment.CODE, errorCode);
            bundle.putString(TipErrorFragment.MSG,
                    TextUtils.isEmpty(errorMsg) ? mActivity.getString(R.string.net_error_default)
                            : errorMsg);
            // The error screen receives the same result map that is passed to TipUtil.
            bundle.putSerializable(TipErrorFragment.MAP, payResult);
            errorFragment.setArguments(bundle);
            TipUtil.getInstance().showError(errorCode, errorMsg, payResult, errorFragment);
        }
    }


    /**
     * Page scripts call these methods on a thread that WebView owns, not on the UI thread; null or
     * empty URLs are ignored.
     */
    public class JsBridge {
        @JavascriptInterface
        public void showBrowser(String url) {
            LogUtil.d("JsBridge_showBrowser:" + url);
            if (!TextUtils.isEmpty(url)) {
                CoreComponent.getInstance().showBrowser(mActivity, url);
            }
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_taltator_webview;
    }


    /**
     * Stops at the first permission not yet granted. On Android M and above it requests all of
     * perArray and returns false; below M it returns true, because runtime permission requests
     * start at M.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(perArray, REQUEST_CODE_FILE_CHOOSER);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Walks the grant results for the chooser request and stops at the first denied entry.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
    }


    /**
     * Offers a chooser that picks a file of any type, with a camera capture added as an extra
     * option. The capture is saved to a timestamped .jpg in the app's external files directory.
     */
    private void showFileChooser() {

        //主动选择照片, 文件
        Intent pickFile = new Intent(Intent.ACTION_GET_CONTENT);
        pickFile.addCategory(Intent.CATEGORY_OPENABLE);
        pickFile.setType("*/*");

        //主动照相
        Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        File cameraFile = mActivity.getExternalFilesDir(null);

        mCameraFilePath = cameraFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配android 7.0
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",
                            new File(mCameraFilePath))
            );
        } else {
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }


        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "");
        chooser.putExtra(Intent.EXTRA_INTENT, pickFile);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imageCapture});
        startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;

            // 主动照像返回时，返回data是null,手动设置一个result图片数据
            if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                File cameraFile = new File(mCameraFilePath);
                // A cancelled camera leaves no file behind, so result stays null in that case.
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);

                    // 通知媒体库扫描拍摄的照片
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    mActivity.sendBroadcast(mediaScanIntent);
                }
            }

            if (result != null) {
                String path = FileUtils.getPath(mActivity, result);
                if (!TextUtils.isEmpty(path)) {
                    File selectedFile = new File(path);
                    if (selectedFile.exists() && selectedFile.isFile()) {
                        result = Uri.fromFile(selectedFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadCallBackAboveL != null && result != null) {
                                mUploadCallBackAboveL.onReceiveValue(new Uri[]{
                                        result
                                });
                                mUploadCallBackAboveL = null;
                                return;
                            }
                        }
                    }
                }
            }

            clearUploadMessage();
        }
    }


    /**
     * Sending null tells the WebView the selection was cancelled so the page can request a file
     * again, and nulling the field prevents a second delivery.
     */
    private void clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
    }


}
