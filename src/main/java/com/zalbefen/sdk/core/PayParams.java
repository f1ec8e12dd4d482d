/*
 * Mutable order the game fills in for PayBase.pay; in the channel test, a coinNum of 6480 is
 * charged as 64.8.
 */
package com.zalbefen.sdk.core;

public class PayParams {
    public String userId;
    public String productId;
    public String extension;
    public String serverId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    /**
     * In cents.
     */
    public int coinNum;
    public String orderId;
}
