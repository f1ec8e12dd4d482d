/*
 * Immutable login outcome that SDKCore.onLoginResult passes to the game's listener: channel,
 * account, nickname and sid, as given.
 */
package com.zalbefen.sdk.core;

public class LoginResult {
    public final String channelId;
    public final String accountId;
    public final String nickName;
    public final String sid;

    public LoginResult(String channelId, String accountId, String nickName, String sid) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.nickName = nickName;
        this.sid = sid;
    }
}
