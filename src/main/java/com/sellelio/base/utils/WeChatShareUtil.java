package com.sellelio.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares web links to WeChat through the WeChat SDK.
 */
public class WeChatShareUtil {
  /**
   * The same literal WXEntryActivity registers with; replace both with the real WeChat app id.
   */
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";

  /**
   * The instance made by the first getInstance call; null before that.
   */
  public static WeChatShareUtil weChatShareUtil;

  private final IWXAPI api;

  private WeChatShareUtil(Context context) {
    api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
    api.registerApp(WX_APP_ID);
  }

  public static synchronized WeChatShareUtil getInstance(Context context) {
    if (weChatShareUtil == null) {
      weChatShareUtil = new WeChatShareUtil(context.getApplicationContext());
    }
    return weChatShareUtil;
  }

  /**
   * scene is WeChat's target: 0 (WXSceneSession) a chat, 1 (WXSceneTimeline) Moments. thumb may
   * be null. Returns false when WeChat is not installed or the request was not sent.
   */
  public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
    if (!api.isWXAppInstalled()) {
      return false;
    }
    WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
    message.title = title;
    message.description = description;
    if (thumb != null) {
      message.setThumbImage(thumb);
    }
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "webpage" + System.currentTimeMillis();
    req.message = message;
    req.scene = scene;
    return api.sendReq(req);
  }
}
