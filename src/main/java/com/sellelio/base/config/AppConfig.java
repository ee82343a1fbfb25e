/*
 * Chooses the server, share, storage and message-broker addresses from a process-wide environment
 * code set by initEnvironment. Each getter compares that code with the three ServerEnvironment
 * constants, and any other value, including the unset -1, falls back to the release addresses.
 * getURL, both getCosUrl overloads and getMQURL first check a JVM system property and return it
 * when it is present, while getShareURL and getMqIp follow the environment code alone.
 */
package com.sellelio.base.config;

public class AppConfig {
  private final static String releaseUrl = "https://api.schoolapp.example/";
  private final static String testURL = "https://test.schoolapp.example/";
  private final static String debugURL = "http://203.0.113.10:8099/";

  private final static String RELEASE_COS_URL ="http://storage.schoolapp.example";
  private final static String TEST_COS_URL ="http://storage.schoolapp.example";
  private final static String DEBUG_COS_URL = "http://storage.schoolapp.example";

  private final static String RELEASE_MQ_URL = "tcp://api.schoolapp.example:1883";
  private final static String RELEASE_MQ_URL_IP = "api.schoolapp.example";
  private final static String TEST_MQ_URL = "tcp://test.schoolapp.example:1883";
  private final static String TEST_MQ_URL_IP ="test.schoolapp.example";
  private final static String DEBUG_MQ_URL = "tcp://203.0.113.10:1883";
  private final static String DEBUG_MQ_URL_IP ="203.0.113.10";

  /**
   * Shared by every getter, and volatile so that a value stored by initEnvironment on one thread
   * is seen by getters on other threads. -1 matches no constant, so until it is set the release
   * addresses are used.
   */
  private static volatile int environment = -1;


  /**
   * Defines the codes that initEnvironment expects. AppConfig reads only the constants, never the
   * instance field or its fluent setter.
   */
  public static class ServerEnvironment {
    public static final int ENVIRONMENT_RELEASE = 1;
    public static final int ENVIRONMENT_TEST = 2;
    public static final int ENVIRONMENT_DEBUG = 3;
    private int mEnvironment;

    public int getEnvironment() {
      return mEnvironment;
    }

    public ServerEnvironment setEnvironment(int environment) {
      this.mEnvironment = environment;
      return this;
    }
  }


  /**
   * 初始化环境
   */
  public static void initEnvironment(int environment) {
    // Any int is stored without a check, and an unknown code sends every getter to its release
    // fallback.
    AppConfig.environment = environment;
  }

  /**
   * 当前环境
   */
  public static int currentEnvironment() {
    return environment;
  }

  /**
   * 服务器URL
   */
  public static String getURL() {
    // A non-null sellelio.server property wins over the environment, even in release. It is read
    // on every call, so setting it later changes later results.
    String override = System.getProperty("sellelio.server");
    if (override != null) return override;
    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return releaseUrl;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return testURL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      return debugURL;
    } else {
      return releaseUrl;
    }
  }
  /**
   * 服务器share URL
   */
  public static String getShareURL() {

    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return releaseUrl;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return testURL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      // Debug shares use a separate dev host rather than debugURL, while release and test reuse
      // the API base URLs.
      return "https://dev.schoolapp.example/";
    } else {
      return releaseUrl;
    }
  }

  /**
   * 服务器 cos URL
   */
  public static String getCosUrl() {
    String override = System.getProperty("sellelio.cos");
    if (override != null) return override;
    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return RELEASE_COS_URL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return TEST_COS_URL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      return DEBUG_COS_URL;
    } else {
      return RELEASE_COS_URL;
    }
  }
  /**
   * 服务器 cos URL
   */
  public static String getCosUrl(String coURL) {
    // Joins the base and the path with one slash. For example, coURL "a.png" in release gives
    // RELEASE_COS_URL + "/a.png". A leading slash in coURL yields two slashes, and a null coURL
    // appends the text "null".
    String override = System.getProperty("sellelio.cos");
    if (override != null) return override + "/" + coURL;
    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return RELEASE_COS_URL+"/"+coURL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return TEST_COS_URL+"/"+coURL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      return DEBUG_COS_URL+"/"+coURL;
    } else {
      return RELEASE_COS_URL + "/" + coURL;
    }
  }

  /**
   * mq URL
   */
  public static String getMQURL() {
    String override = System.getProperty("sellelio.mqtt");
    if (override != null) return override;
    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return RELEASE_MQ_URL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return TEST_MQ_URL;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      return DEBUG_MQ_URL;
    } else {
      return RELEASE_MQ_URL;
    }
  }

  public static String getMqIp() {
    if (environment == ServerEnvironment.ENVIRONMENT_RELEASE) {
      return RELEASE_MQ_URL_IP;
    } else if (environment == ServerEnvironment.ENVIRONMENT_TEST) {
      return TEST_MQ_URL_IP;
    } else if (environment == ServerEnvironment.ENVIRONMENT_DEBUG) {
      return DEBUG_MQ_URL_IP;
    } else {
      return RELEASE_MQ_URL_IP ;
    }
  }

}
