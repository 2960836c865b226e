/*
 * Receives WeChat's reply to a request made through the SDK, turns its error code into a toast
 * message, announces the reply with a WX_SHARE broadcast and then closes.
 */
package com.quaterix.learningyouth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	public static int loginState = 1;
	public static String ACTION_NAME = "WX_SHARE";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    	// handleIntent passes the incoming reply to onReq or onResp on this object.
    	api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		share(resp);
	}
	
	private void share(BaseResp resp){
		int result;
		
		// Only success, cancel and denied have their own messages; every other code falls through
		// to the unknown text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		// The broadcast goes out whatever the result code and carries no extras, so receivers
		// learn only that a reply arrived.
		Intent mIntent = new Intent(ACTION_NAME);
		sendBroadcast(mIntent);
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
}
