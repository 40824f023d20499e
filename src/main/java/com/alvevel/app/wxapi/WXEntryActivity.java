/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand each incoming intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. onResp acts only on login-authorization
 * responses, broadcasting a successful code inside this app and logging other outcomes, then
 * closes the activity.
 */
package com.alvevel.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest intent once a running instance is
        // redelivered one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // Other response types skip the switch but still reach finish().
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds only because the type check above guarantees a SendAuth response.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 授权成功，获取 code
                    String code = authResp.code;
                    Log.d(TAG, "微信授权成功");
                    // 通过广播传递 code
                    Intent intent = new Intent("com.alvevel.app.WECHAT_AUTH");
                    // Limiting the broadcast to this package keeps the authorization code away
                    // from other apps' receivers.
                    intent.setPackage(getPackageName());
                    intent.putExtra("code", code);
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(TAG, "用户取消授权");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.d(TAG, "用户拒绝授权");
                    break;
                default:
                    Log.d(TAG, "微信授权失败, errCode=" + authResp.errCode);
                    break;
            }
        }
        // Finishing after every response keeps this callback screen from lingering.
        finish();
    }
}
