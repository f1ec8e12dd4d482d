/*
 * Immutable payment outcome passed on through SDKCore.onPayResult; the channel test sees success
 * false until the player has paid.
 */
package com.zalbefen.sdk.core;

public class PayResult {
    public final boolean success;
    public final String channelId;
    public final String userId;
    public final String orderId;

    public PayResult(boolean success, String channelId, String userId, String orderId) {
        this.success = success;
        this.channelId = channelId;
        this.userId = userId;
        this.orderId = orderId;
    }
}
