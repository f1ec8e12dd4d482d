/*
 * Host Activity for the SDK: onCreate hands SDKCore this Activity and a listener that logs every
 * login and pay result under TAG, then starts sign-in. init must come first, because getUser
 * returns null until init has created the user plug-in.
 */
package com.zalbefen.sdk.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.SDKCore;

/**
 * The example game: starts the SDK, signs in and hands the back key to the channel.
 */
public class MainActivity extends Activity {
    /**
     * The channel test reads the login line back through this tag and compares it field by field.
     */
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKCore.getInstance().init(this, new SDKCore.SDKListener() {
            @Override
            public void onLoginResult(LoginResult result) {
                Log.i(TAG, "login: channelId=" + result.channelId + " accountId=" + result.accountId + " nickName=" + result.nickName + " sid=" + result.sid);
            }

            @Override
            public void onPayResult(PayResult result) {
                Log.i(TAG, "pay: success=" + result.success + " userId=" + result.userId + " orderId=" + result.orderId);
            }
        });
        SDKCore.getInstance().getUser().login();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the plug-in decides, and the test expects the
        // Activity to finish and open the home screen.
        SDKCore.getInstance().getUser().androidBackPressed();
    }
}
