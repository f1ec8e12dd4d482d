/*
 * Channel payment plug-in, created by reflection from the payPlugin setting.
 */
package com.zalbefen.sdk.core;

public abstract class PayBase {
    public abstract void pay(PayParams data);
}
