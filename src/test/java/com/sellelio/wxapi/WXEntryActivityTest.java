/*
 * Feeds one SendMessageToWX.Resp to WXEntryActivity.onResp three times with different error codes
 * and checks the latest toast after each call.
 */
package com.sellelio.wxapi;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share: success and failure are told with the code, a cancel is not. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswerIsToldUnlessCancelled() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        // No toast has been shown yet, so null proves the cancel showed nothing; this holds only
        // because the cancel comes first.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // ERR_OK is 0, so the expected text is the code followed by the success message.
        assertEquals("0分享成功", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        entry.onResp(resp);
        // Failure is told the same way, with the failing code put before the message.
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED + "分享失败", ShadowToast.getTextOfLatestToast());
    }
}
