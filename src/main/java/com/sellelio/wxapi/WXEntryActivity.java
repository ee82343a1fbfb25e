/*
 * Receives WeChat open SDK callbacks. onCreate builds the IWXAPI and passes it the launching
 * intent, onNewIntent does the same for later intents, and the SDK then calls onReq or onResp.
 * onResp turns the response code into a short toast.
 */
package com.sellelio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sellelio.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_entry);

        // The api field is set only here, so onNewIntent depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);

    }


    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = null;
        // ERR_OK selects the success text. A user cancel leaves result null, so no toast appears.
        // Every other code selects the failure text, shown after the numeric code.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = null;
                break;
            default:
                result = "分享失败";
                break;
        }
        if( result != null)
            Toast.makeText(this,baseResp.errCode+result,Toast.LENGTH_SHORT).show();
        Log.e("分享失败",""+baseResp.transaction);
    }


}
