package com.zalbefen.sdk.core;

import android.app.Activity;

/**
 * The game's entry point: keeps the game's Activity and settings, loads the channel plug-ins
 * named in the settings and hands their results on to the game.
 */
public class SDKCore {
    private static SDKCore instance;
    private Activity mContext;
    private SDKParams mParams;
    private SDKListener mListener;
    private UserBaseEx2 mUser;
    private PayBase mPay;

    /**
     * What the game is told.
     */
    public interface SDKListener {
        void onLoginResult(LoginResult result);

        void onPayResult(PayResult result);
    }

    public static SDKCore getInstance() {
        if (instance == null) {
            instance = new SDKCore();
        }
        return instance;
    }

    /**
     * The Activity is kept first: the plug-ins read it while they are created.
     */
    public void init(Activity context, SDKListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mParams = new SDKParams();
        this.mUser = (UserBaseEx2) newPlugin(this.mParams.getUserPlugin());
        this.mPay = (PayBase) newPlugin(this.mParams.getPayPlugin());
    }

    private static Object newPlugin(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plug-in " + className, e);
        }
    }

    public Activity getContext() {
        return this.mContext;
    }

    public SDKParams getSDKParams() {
        return this.mParams;
    }

    public UserBaseEx2 getUser() {
        return this.mUser;
    }

    public PayBase getPay() {
        return this.mPay;
    }

    public void runOnMainThread(Runnable runnable) {
        this.mContext.runOnUiThread(runnable);
    }

    public void onLoginResult(LoginResult result) {
        this.mListener.onLoginResult(result);
    }

    public void onPayResult(PayResult result) {
        this.mListener.onPayResult(result);
    }
}
