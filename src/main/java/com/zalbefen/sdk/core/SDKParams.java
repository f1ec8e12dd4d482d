/*
 * Loads sdk.properties from the class path once, when constructed, and returns each setting as a
 * string, or null when its key is absent. SDKCore builds one in init and takes the plug-in class
 * names from it; other code reads the app key and URLs through SDKCore.getSDKParams.
 */
package com.zalbefen.sdk.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in sdk.properties, shipped on the class path.
 */
public class SDKParams {
    private final Properties mProperties = new Properties();

    public SDKParams() {
        // An absent resource gives a null stream; try-with-resources skips closing a null
        // resource, and Properties.load(null) throws NullPointerException rather than IOException.
        try (InputStream in = SDKParams.class.getResourceAsStream("/sdk.properties")) {
            this.mProperties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read sdk.properties", e);
        }
    }

    public String getAppId() {
        return this.mProperties.getProperty("appId");
    }

    public String getAppKey() {
        return this.mProperties.getProperty("appKey");
    }

    public String getChannelId() {
        return this.mProperties.getProperty("channelId");
    }

    public String getNotifyUrl() {
        return this.mProperties.getProperty("notifyUrl");
    }

    public String getVerifyUrl() {
        return this.mProperties.getProperty("verifyUrl");
    }

    public String getUserPlugin() {
        return this.mProperties.getProperty("userPlugin");
    }

    public String getPayPlugin() {
        return this.mProperties.getProperty("payPlugin");
    }
}
