/*
 * Static helpers shared by the SDK, chief among them a cached client header string.
 * getClientInfo(boolean) first runs getPacketMsg to fill the version code, URL-encoded brand-model
 * and device id. It then rebuilds the header through resetHeadInfo when the header is empty, when
 * channel info has just appeared, when a background GAID fetch has set isGAIDChange, or when
 * forced. Background threads in getGAID, firstInstall and queryChannelInfo write gaid and
 * channelInfo into static fields that the next rebuild reads. The rest covers unit conversion,
 * channel names, a permission JSON file in the app's files directory, and locale checks.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixInitResult;
import com.ys.sdk.bean.YSMixServerResponse;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.plugin.YSMixAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 通用函数
 */

public class YSMixFunctions {

  /**
   * Prefixed "androidId-" or "mac-" by getDeviceId, and kept once non-empty.
   */
  private static String deviceId;
  private static String channelInfo = "";
  /**
   * -1 means getPacketMsg has not set it. A failed package lookup leaves it at -1, so
   * getClientInfo(boolean) retries on each call.
   */
  private static int mVersionCode = -1;
  private static String packageName;
  /**
   * Cached header, rebuilt only by resetHeadInfo.
   */
  private static String info;
  private static String brandAndModel;
  private static String distinctId = "";
  private static final String MIX_CHANNEL_INFO_FILE = "mixChannelInfo.txt";
  //getRandomString 使用的字符集
  private static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";
  /**
   * One-shot: the header is rebuilt the first time channelInfo is found non-empty, then never
   * again for that reason.
   */
  private static boolean isNeedChangeForChannel = true;
  /**
   * Raised by the background GAID fetches and cleared by getClientInfo(boolean) after its rebuild.
   */
  private static boolean isGAIDChange;
  /**
   * Public and not assigned in this class beyond its empty start. A new value reaches the header
   * only at the next rebuild.
   */
  public static String oaid = "";
  private static String gaid = "";
  /**
   * Cached only after a wlan0 address has been formatted; an empty result is not cached.
   */
  private static String mac;
  private static String language = "";
  /**
   * Built on the first getClientInfo(callback) call and reused after that.
   */
  private static YSMixClientInfo clientInfo;

  /**
   * Tries the Android ID first, then the MAC. Android ID "abc" gives "androidId-abc"; with no
   * Android ID and no MAC the result is "mac-". A non-empty value is returned unchanged on later
   * calls.
   */
  private static String getDeviceId() {
    //如果DeviceId为空，设置成android ID
    if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(getAndroidId())) {
      deviceId = "androidId-" + getAndroidId();
    }

    //如果两者都取不到，则写入Mac地址
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = "mac-" + getLocalMacAddress();
    }
    return deviceId;
  }

  public static String getResString(String fieldName) {
    Resources resources =
        ResourceUtils.getResources(YSMixApplication.getContext());
    // getIdByName gives 0 for an unknown name, and getString(0) then throws
    // Resources.NotFoundException.
    return resources.getString(getIdByName("string", fieldName));
  }

  public static String getEnviromentInfo() {
    YSMixInitResult result = new YSMixInitResult();
    YSMixConfig config = YSMixConfig.getInstance();
    result.setAppId(config.appId);
    result.setBaseUrl(config.baseUrl);
    result.setChannelId(config.channelId);
    return new Gson().toJson(result);
  }

  public static String getMixPayCallBackUrl() {
    YSMixConfig config = YSMixConfig.getInstance();
    // No slash is inserted, so baseUrl is expected to end with one: baseUrl "B/" with channelId 7
    // gives "B/pass/pay/7/notify".
    return config.baseUrl + "pass/pay/" + config.channelId + "/notify";
  }

  public static void getShuShuDistinctId() {
    Map<String, Object> map = YSMixAnalytics.getInstance().getPresetProperties();
    // Without a distinctId entry nothing changes. With one, the forced getClientInfo(true)
    // rebuilds the header and its returned string is dropped.
    if (map != null && map.containsKey("distinctId")) {
      distinctId = map.get("distinctId").toString();
      // 重新生成headerInfo
      getClientInfo(true);
    }
  }

  /*
   * 异步获取谷歌广告ID
   */
  public static void getGAID(final Context context) {
    // getAdvertisingIdInfo may not run on the main thread, hence the new thread. Success sets
    // isGAIDChange so the next getClientInfo(boolean) rebuilds the header; failure leaves gaid as
    // it was.
    new Thread(new Runnable() {
      public void run() {
        try {
          Logger.logInfo("谷歌GAID");
          gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
          Logger.logInfo("谷歌GAID:" + gaid);
          isGAIDChange = true;
        } catch (Exception e) {
          Log.e("log", "gp ads id null");
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * 返回客户端信息
   */
  public static String getClientInfo(boolean isChangeOpenId) {

    // getPacketMsg must run before resetHeadInfo, which reads the version code, brandAndModel and
    // deviceId that getPacketMsg sets.
    if (mVersionCode == -1) {
      getPacketMsg();
    }
    if (TextUtils.isEmpty(info)) {
      resetHeadInfo();
    }
    // Each check that holds rebuilds the header. The channel and GAID flags are cleared so those
    // triggers fire once; after the GAID thread finishes, only the next call rebuilds for it.
    if (!TextUtils.isEmpty(channelInfo) && isNeedChangeForChannel) {
      isNeedChangeForChannel = false;
      resetHeadInfo();
    }
    if (isGAIDChange) {
      isGAIDChange = false;
      resetHeadInfo();
    }
    if (isChangeOpenId) {
      resetHeadInfo();
    }
    Logger.logDebug(info);
    // indexOf cannot return -1 here, because resetHeadInfo always writes "subId=". This logs the
    // tail of the header from the channel field on.
    Log.d("request mixchannel", info.substring(info.indexOf("subId=")));
    return info;

  }

  /**
   * MAC, device fields and subId are captured on the first call and kept. Only the GAID is
   * refreshed each time, and the callback runs synchronously on the caller's thread.
   */
  public static void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
    if (clientInfo == null) {
      clientInfo = new YSMixClientInfo();
      clientInfo.setMac(getLocalMacAddress());
      clientInfo.setAndroidid(getAndroidId());
      getPacketMsg();
      clientInfo.setBrand(Build.BRAND);
      clientInfo.setModel(Build.MODEL);
      clientInfo.setSystem("android-" + Build.VERSION.RELEASE);
      clientInfo.setImei(getImei());
      clientInfo.setSubId(getHeaderChannelInfo());
    }

    clientInfo.setGAID(gaid);
    callback.onSuccess(clientInfo);
  }

  private static void resetHeadInfo() {
    // Reads the fields as they are at call time, so a GAID, channel or distinctId that arrives
    // later appears only after another rebuild. With version code 12 and release 13 it starts
    // "appVersion=android-12-1.7.5;sysVersion=Brand-Model-13;macAddr=".
    info = "appVersion=android-"
        + mVersionCode
        + "-1.7.5"
        + ";sysVersion="
        + brandAndModel
        + "-"
        + Build.VERSION.RELEASE + ";macAddr="
        + getLocalMacAddress()
        + ";uniqueId=" + deviceId + ";subId="
        + getHeaderChannelInfo() + ";imei="
        + getImei() + ";androidid="
        + getAndroidId() + ";oaid="
        + oaid + ";distinctId="
        + distinctId + ";gaid="
        + gaid;
  }

  /**
   * Builds a new map on each call; gaid is "" until a fetch succeeds.
   */
  public static Map<String, Object> getAnalyticsPublicProperties() {
    Map<String, Object> properties = new HashMap<>();
    properties.put("mac", getLocalMacAddress());
    properties.put("imei", getImei());
    properties.put("gaid", gaid);
    properties.put("sub_id", getHeaderChannelInfo());
    properties.put("channel_id", YSMixConfig.getInstance().channelId);
    return properties;
  }

  private static String getAndroidId() {
    // Settings.Secure.getString returns null when the setting is absent, and every call queries
    // and logs again.
    String androidId = Settings.Secure
        .getString(YSMixApplication.getContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);
    Logger.log("android_id", androidId);
    return androidId;
  }

  public static String getAndroidIdMD5() {
    if (TextUtils.isEmpty(getAndroidId())) {
      return "";
    }
    // When the digest string is longer than 16 chars, as a 32-char hex digest is, only indexes 8
    // to 11 are kept, giving 4 chars. Otherwise the whole digest is returned.
    String android_id = Md5Utils.md5(getAndroidId());
    if (android_id.length() > 16) {
      android_id = android_id.substring(8, 12);
    }
    return android_id;
  }

  private static void getPacketMsg() {
    brandAndModel = Build.BRAND + "-" + Build.MODEL;
    try {
      // Encoding keeps spaces and reserved characters out of the header, which separates fields
      // with ';' and '='. For example, "Brand-Model X" becomes "Brand-Model+X".
      brandAndModel = URLEncoder.encode(brandAndModel, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      brandAndModel = "unknown";
    }
    PackageManager manager = YSMixApplication.getContext().getPackageManager();
    try {
      packageName = YSMixApplication.getContext().getPackageName();
      PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
      mVersionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // getDeviceId assigns deviceId itself; this assignment only restates it.
    deviceId = getDeviceId();
  }

  public static String getHeadInfoSign(String headerInfo) {
    // The signature is the md5 of header, appId and appSecret concatenated, so it matches only the
    // exact header string sent with it.
    return Md5Utils.md5(headerInfo
        + YSMixConfig.getInstance().appId
        + YSMixConfig.getInstance().appSecret);
  }

  public static String getImei() {
    // Always empty, so the header's imei field and the analytics "imei" are empty.
    return "";
  }

  public static void downloadApk(String url) {
    // Opens the URL in any app that can view it; failures, such as no handler, are only printed.
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      YSMixSDK.getInstance().getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getChannelId() {
    // Throws only when YSMixConfig.getInstance() returns null. The "" + turns the id into text.
    if (YSMixConfig.getInstance() == null) {
      throw new IllegalStateException("请先调用init初始化方法");
    }
    return "" + YSMixConfig.getInstance().channelId;
  }

  /**
   * 返回渠道id对应的渠道名
   */
  public static String getChannelValue() {
    // Unlisted ids, such as 2 or 11, map to "unknown".
    switch (YSMixChannelConfig.getInstance().channelId) {
      case 1:
        return "sample_studio";
      case 3:
        return "hua_wei";
      case 4:
        return "ysdk";
      case 5:
        return "oppo";
      case 6:
        return "xiao_mi";
      case 7:
        return "vivo";
      case 8:
        return "bilibili";
      case 9:
        return "4399";
      case 10:
        return "jiu_you";
      default:
        return "unknown";
    }
  }

  public static String getRandomString() {
    Random random = new Random();
    StringBuffer sb = new StringBuffer();
    // Six characters are drawn independently from the 36 in randomChars, giving e.g. "a3k9z0".
    for (int i = 0; i < 6; i++) {
      int number = random.nextInt(randomChars.length());
      sb.append(randomChars.charAt(number) + "");
    }
    return sb.toString();
  }

  public static String getTimeStamp() {
    long timeStamp = System.currentTimeMillis();
    // Milliseconds since the epoch, as text.
    return timeStamp + "";
  }

  public static void queryChannelInfo(final Context context) {
    // A stored value returns at once. Otherwise the asset is read on a background thread, so
    // channelInfo may still be empty when this method returns.
    channelInfo = ChannelStore.getChannelInfo();
    if (!TextUtils.isEmpty(channelInfo)) {
      return;
    }
    new Thread() {
      @Override
      public void run() {
        AssetManager assets = context.getAssets();
        try {
          String[] assetNames = assets.list("");
          if (assetNames != null) {
            // assets.list("") lists only the root asset directory, so the file must sit there.
            if (Arrays.asList(assetNames).contains(MIX_CHANNEL_INFO_FILE)) {
              try (InputStream ins = assets.open(MIX_CHANNEL_INFO_FILE)) {
                // available() is taken as the whole file length for a single read.
                byte[] buffer = new byte[ins.available()];
                ins.read(buffer);
                channelInfo = new String(buffer, "utf8");
              }
              // Saving the value makes later calls take the early return above.
              ChannelStore.saveChannelInfo(channelInfo);
              Logger.logInfo("渠道推广信息: " + channelInfo);
            } else {
              Logger.logInfo("没有推广渠道信息");
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * String 转换为 int
   * 当转换异常时候 返回-1
   *
   * @param num 要转换的字符串
   * @return int 返回值
   */
  public static int StringToInt(String num) {
    // Returns -1 for null or non-numeric input such as "12a". Input "-1" also gives -1, so the two
    // cases cannot be told apart.
    int number = -1;
    try {
      number = Integer.valueOf(num);
    } catch (Exception e) {

    }
    return number;
  }

  /**
   * 返回渠道请求头
   */
  public static String getHeaderChannelInfo() {
    // "100" is the fallback subId when no channel info has been loaded.
    String result = "100";
    if (TextUtils.isEmpty(channelInfo)) {
      Log.d("header mixchannel", "default " + result);
      return result;
    }
    return channelInfo;
  }

  /**
   * dp转px
   *
   * @param dp 要转换的dp值
   * @return int px值
   */
  public static int dp2px(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to nearest for positive values: 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28.
    return (int) (dp * scale + 0.5f);
  }

  public static int getResourceId(Resources resources, String type, String name) {
    // getIdentifier returns 0 when no resource matches.
    return resources.getIdentifier(name, type, YSMixApplication.getContext().getPackageName());
  }

  public static int px2dp(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // 100 px at density 3.0 gives 33.33 + 0.5, which truncates to 33.
    return (int) (pxValue / scale + 0.5f);
  }

  /**
   * sp转px
   *
   * @param spValue 要转换的值
   * @return int px值
   */
  public static int sp2px(Context context, float spValue) {
    // scaledDensity includes the user's font-size setting, so text sizes follow it.
    float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  public static String getLanguage() {
    // The field keeps its last value when the area is none of "Jp", "Kr" or "En"; before any match
    // it stays "".
    if (YSMixSDK.getInstance().getmAreaServer().equals("Jp")) {
      language = "ja";
    } else if (YSMixSDK.getInstance().getmAreaServer().equals("Kr")) {
      language = "ko";
    } else if (YSMixSDK.getInstance().getmAreaServer().equals("En")) {
      language = "en";
    }
    Logger.logInfo("language: " + language);
    return language;
  }

  public static String getLocalMacAddress() {
    if (!TextUtils.isEmpty(mac)) {
      return mac;
    }
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface networkInterface : interfaces) {
        // Only the interface named wlan0, in any letter case, is read. Without it, the method
        // returns "".
        if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = networkInterface.getHardwareAddress();
          // A null hardware address returns "" without caching, so later calls try again.
          if (macBytes == null) {
            return "";
          }

          StringBuilder sb = new StringBuilder();
          for (byte b : macBytes) {
            // Each byte becomes two uppercase hex digits and a colon, with negative bytes printed
            // unsigned (0xAB as "AB"). The trailing colon is then dropped, giving
            // "AA:BB:CC:DD:EE:FF".
            sb.append(String.format("%02X:", b));
          }

          if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
          }
          Logger.log("Ys4FunMixFunctions", "MacAddress=" + sb.toString());
          mac = sb.toString();
          return mac;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * The request is sent only once ChannelStore is initialized. When the GAID is still unknown, the
   * request waits for the fetch, and if the fetch throws, it is sent without the GAID.
   */
  public static void firstInstall(final Context context) {
    // Does nothing when ChannelStore is not initialized.
    if (ChannelStore.isInitialized()) {
      Logger.logInfo("firstInstall request");
      if (TextUtils.isEmpty(gaid)) {
        new Thread(new Runnable() {
          public void run() {
            try {
              Logger.logInfo("谷歌GAID");
              gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
              Logger.logInfo("谷歌GAID:" + gaid);
              isGAIDChange = true;
            } catch (Exception e) {
              Log.e("log", "gp ads id null");
              e.printStackTrace();
            }
            // Runs after the fetch whether it succeeded or threw, so the request waits for the
            // GAID attempt.
            YSMixRequestUtils.firstInstallRequest();
          }
        }).start();
      } else {
        YSMixRequestUtils.firstInstallRequest();
      }
    }
  }

  /**
   * 判断某个对象是否为空
   *
   * @param obj 对象
   * @return boolean 是否为空
   */

  public static boolean isEmpty(Object obj) {
    // Only null and empty strings count as empty; an empty collection gives false.
    if (obj == null) {
      return true;
    }
    if (obj instanceof String) {
      return TextUtils.isEmpty(obj.toString());
    }
    return false;
  }

  public static String parseToString(Object obj) {
    if (obj == null) {
      // null stays null rather than becoming String.valueOf's "null".
      return null;
    }
    String res = "";
    try {
      res = String.valueOf(obj);
    } catch (Exception e) {

    }
    return res;
  }

  public static String readFile(String fileName) {
    File file = new File(fileName);
    if (!file.exists()) {
      return "";
    }
    String res = "";
    try (FileInputStream fis = new FileInputStream(file)) {
      InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
      BufferedReader br = new BufferedReader(isr);
      String currentLine = "";
      while ((currentLine = br.readLine()) != null) {
        // Every line gets "\n", so the result ends with one even if the file did not. A read error
        // returns the lines read so far.
        res += currentLine + "\n";
      }
    } catch (FileNotFoundException | UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return res;
  }

  public static void writeFile(String fileName, String content) {
    try (FileOutputStream fos = new FileOutputStream(fileName)) {
      // getBytes uses the platform default charset, which is UTF-8 on Android, matching readFile's
      // decoding. An existing file is truncated and overwritten.
      byte[] bytes = content.getBytes();
      fos.write(bytes);
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void writePermissionStateFile(Context context, String msg) {
    if (context == null) {
      return;
    }
    // The same path that readPermissionFileData reads.
    String fileName = context.getFilesDir().getAbsolutePath()
        + File.separator
        + "permission.txt";
    writeFile(fileName, msg);
  }

  public static Map<String, PrivacyDetail> readPermissionFileData(Context context) {
    String privacyStatusFilePath =
        context.getFilesDir().getAbsolutePath() + File.separator + "permission.txt";

    File file = new File(privacyStatusFilePath);
    if (!file.exists()) {
      // Returns null when the file is missing; Gson also returns null for empty content.
      return null;
    }

    // 读取文件内容
    String json = readFile(privacyStatusFilePath);
    Gson gson = new Gson();
    return gson
        .fromJson(json, new TypeToken<Map<String, PrivacyDetail>>() {
        }.getType());
  }

  private static int getIdByName(String className, String resName) {
    // Returns 0 when no resource of that type and name exists.
    return YSMixApplication.getContext().getResources().getIdentifier(
        resName,
        className,
        YSMixApplication.getContext().getPackageName()
    );
  }

  public static String getServerResponseMsg(String errCode, String errMsg) {
    // errCode is not used; a null or empty message gives "".
    return TextUtils.isEmpty(errMsg) ? "" : errMsg;
  }

  private static Map<String, String> getServerResponseMap() {
    String[][] responses;
    if (isTraditional()) {
      responses = YSMixServerResponse.RESPONSE_GAT;
    } else {
      responses = YSMixServerResponse.RESPONSE_CN;
    }
    Map<String, String> res = new HashMap<>();
    // Each row maps column 0 to column 1; a repeated code keeps the last row's text.
    for (String[] row : responses) {
      res.put(row[0], row[1]);
    }
    return res;
  }

  private static boolean isTraditional() {
    //首先判断手机版本号，如果是24以上则使用如下方法
    Locale locale;
    // From API 24 the first system locale is used, otherwise the process default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      YSMixSDK.getInstance().getContext().getResources();
      locale = Resources.getSystem().getConfiguration().getLocales().get(0);
    } else {
      locale = Locale.getDefault();
    }

    // True for Chinese in Taiwan, Hong Kong or Macau, such as zh-TW. It is also true for any
    // locale whose display name contains 國.
    boolean traditional = false;
    //如果Country是台湾、香港、澳门
    if (locale.getCountry().equals("TW") ||
        locale.getCountry().equals("HK") ||
        locale.getCountry().equals("MO")) {
      //如果Country是台湾、香港、澳门,并且语言是中文
      if (locale.getLanguage().equals("zh")) {
        traditional = true;
      }
    }
    //如果语言显示是带有“國”字，也说明是繁体
    if (locale.getDisplayName().contains("國")) {
      traditional = true;
    }
    return traditional;
  }
}
