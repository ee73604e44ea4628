/*
 * Builds the SDK's service base URLs from domains held by ConfigManager and exposes fixed defaults
 * such as retry count, thread count, resolution and keep-alive time. Most getters pass through
 * buildUrl with https; the relay and record server URLs switch to http when the mode set through
 * setMode is not Pro. The staging check looks for "stg" in the storage URL and in turn drives
 * useDefaultSslHandling. getDomainList reads unique domain values from cloud.ini in the app files
 * directory.
 */
package com.v2.clsdk;

import android.text.TextUtils;

import com.v2.clsdk.ConfigManager;
import com.v2.clsdk.utils.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServerConfig {
  /**
   * Private and assigned only here, so the getters always return 2 and 1.
   */
  private static int maxRetryCount = 2;
  private static int threadCount = 1;
  /**
   * Process-wide mode defaulting to Pro; in this class only getServerUrl and getRecordServerUrl
   * read it, to pick the scheme.
   */
  protected static ServerMode mode = ServerMode.Pro;

  private static String buildUrl(String domain, String path, boolean securityFlag) {
    String serverUrl = null;
    if (!TextUtils.isEmpty(domain)) {
      serverUrl = securityFlag ? "https://" + domain : "http://" + domain;
      if (!TextUtils.isEmpty(path)) {
        serverUrl += path;
      }
    } else {
      ClLogger.logError("SERVERCONFIG", "domain is empty");
    }
    return serverUrl;
  }

  public static void setMode(ServerMode mode) {
    ServerConfig.mode = mode;
  }

  public static ServerMode getMode() {
    return mode;
  }

  public static boolean isTestMode() {
    return false;
  }

  public static String getMainServerUrl() {
    return buildUrl(ConfigManager.getInstance().getMainDomain(), null, true);
  }

  public static String getStorageServerUrl() {
    return buildUrl(ConfigManager.getInstance().getStorageDomain(), null, true);
  }

  public static String getPushServerUrl() {
    return buildUrl(ConfigManager.getInstance().getPushDomain(), null, true);
  }

  public static String getLogServerUrl() {
    return buildUrl(ConfigManager.getInstance().getLogDomain(), null, true);
  }

  public static String getUpdateServerUrl() {
    return buildUrl(ConfigManager.getInstance().getUpdateDomain(), null, true);
  }

  public static String getRelayServerUrl() {
    return buildUrl(ConfigManager.getInstance().getRelayDomain(), null, true);
  }

  public static String getWebServerUrl() {
    return buildUrl(ConfigManager.getInstance().getWebDomain(), null, true);
  }

  public static String getAuthServerUrl() {
    // Passing "" here behaves like null in buildUrl, so this is also just the https domain.
    return buildUrl(ConfigManager.getInstance().getAuthDomain(), "", true);
  }

  /**
   * Host (domain, no scheme) of the lookup service; it is served by the main server, where the
   * XMPP address lookup goes too.
   */
  public static String getLookupHost() {
    // Unlike the URL getters this returns the domain unchanged, with no scheme and no logging when
    // it is empty.
    return ConfigManager.getInstance().getMainDomain();
  }

  /**
   * Production servers carry valid certificates, so a WebView keeps its own handling of SSL
   * errors there; staging servers go through the app's handler.
   */
  public static boolean useDefaultSslHandling() {
    // An empty storage domain makes isStagingEnvironment false, so default handling is then used.
    return !isStagingEnvironment();
  }

  public static int getDefaultChannelId() {
    return 1;
  }

  public static long getKeepAliveSeconds() {
    return 60 * 1; // 1 minute
  }

  public static String getRelayIpListUrl() {
    // Always https, even in non-Pro modes where getServerUrl uses http for the same relay domain.
    return buildUrl(ConfigManager.getInstance().getRelayDomain(), "/lecam/service/device/getRelayIPList", true);
  }

  public static String getServerUrl() {
    String domain = ConfigManager.getInstance().getRelayDomain();
    if (getMode() == ServerMode.Pro) { // 正式服务器默认使用https协议
      return buildUrl(domain, null, true);
    } else { // 其它dev服务器使用http协议
      return buildUrl(domain, null, false);
    }
  }

  public static String getDefaultResolution() {
    return "720p";
  }

  public static String getDefaultSubResolution() {
    return "720p";
  }

  public static String getDeviceListUrl() {
    return buildUrl(ConfigManager.getInstance().getDeviceListDomain(), null, true);
  }

  public static String getRecordServerUrl() {
    String domain = ConfigManager.getInstance().getRecordDomain();
    if (getMode() == ServerMode.Pro) { // 正式服务器默认使用https协议
      return buildUrl(domain, null, true);
    } else { // dev服务器使用http协议
      return buildUrl(domain, null, false);
    }
  }

  public static String getPushUrl() {
    return buildUrl(ConfigManager.getInstance().getPushUrlDomain(), null, true);
  }

  public static String getFileServerUrl() {
    return buildUrl(ConfigManager.getInstance().getFileDomain(), null, true);
  }

  public static String getCaCertPath() {
    return resolveCaCertPath(true);// default support ssl
  }

  public static String resolveCaCertPath(boolean ssl) {
    // With ssl false the result is null; otherwise it is the absolute path of ca.crt inside the
    // app files directory.
    return ssl ? new File(PathUtils.getFilesDir(), "ca.crt").getAbsolutePath() : null;
  }

  public static String getCloudConfigPath() {
    // Built by plain concatenation, so the file lands inside the files directory only if
    // getFilesDir() ends with a separator.
    return PathUtils.getFilesDir() + "cloud.ini";
  }

  public static int getMaxRetryCount() {
    return maxRetryCount;
  }

  public static int getThreadCount() {
    return threadCount;
  }

  public static boolean isStagingEnvironment() {
    String serverUrl = getStorageServerUrl();
    // Case-insensitive substring test on the https storage URL: a storage domain "STG-store.host"
    // gives true, a null or empty domain gives false.
    return !TextUtils.isEmpty(serverUrl) && serverUrl.toLowerCase().contains("stg");
  }

  // 返回配置文件中的域名列表
  public static List<String> getDomainList() {
    List<String> domainList = new ArrayList<>();
    File file = new File(getCloudConfigPath());
    if (file == null || !file.exists()) {
      ClLogger.logError("SERVERCONFIG", "getDomainList config file does not exist");
      // A missing file yields an empty list, never null.
      return domainList;
    }
    BufferedReader bufferedReader = null;
    try {
      bufferedReader = new BufferedReader(new FileReader(file));
      String lineStr;
      while ((lineStr = bufferedReader.readLine()) != null) {
        // Lines beginning with "#" are skipped; others are split on "=" and the trimmed second
        // piece kept, so "main = host.a" adds "host.a", "k=a=b" adds "a", and lines without a
        // value add nothing. Duplicates are dropped and file order is kept.
        if (!lineStr.startsWith("#")) {
          String[] domainArray = lineStr.split("=");
          String domain = null;
          if (domainArray != null && domainArray.length > 1 && domainArray[1] != null) {
            domain = domainArray[1].trim();
          }
          if (!TextUtils.isEmpty(domain) && !domainList.contains(domain)) {
            domainList.add(domain);
          }
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return domainList;
  }
}
