/*
 * Single-method callback whose implementors receive a CpResponse through onGotUserInfo.
 */
package com.zalbefen.sdk.uc.util;

import com.zalbefen.sdk.uc.protocol.CpResponse;

public interface QihooUserInfoListener {
	public void onGotUserInfo(CpResponse response);
}
