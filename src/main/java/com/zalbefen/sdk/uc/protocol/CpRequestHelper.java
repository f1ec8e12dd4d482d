/*
 * Signs requests to the account server and numbers them.
 */
package com.zalbefen.sdk.uc.protocol;

import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.uc.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 账户服务器请求的签名与编号
 */
public class CpRequestHelper {
	/**
	 * Seeded with the current time in milliseconds and incremented atomically, so ids keep rising
	 * across threads.
	 */
	private static final AtomicLong requestId = new AtomicLong(System.currentTimeMillis());

	/**
	 * MD5 of the params sorted by key as key=value, followed by the app key.
	 */
	public static String createMD5Sign(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts the keys: {b=2, a=1} gives a=1b=2, then the app key. A null key throws,
		// and a null value prints as null.
		for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append(SDKCore.getInstance().getSDKParams().getAppKey());
		return MD5Util.md5(sb.toString());
	}

	public static long createRequestId() {
		return requestId.incrementAndGet();
	}
}
