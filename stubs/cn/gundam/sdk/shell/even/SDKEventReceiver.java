// Stand-in for the UC game SDK (a sign-in and billing service no registry serves).
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events through its {@link Subscribe} methods.
 */
public abstract class SDKEventReceiver {
}
