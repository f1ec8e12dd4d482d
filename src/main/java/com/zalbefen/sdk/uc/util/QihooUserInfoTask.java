/*
 * Checks a sign-in with the account server. doRequestPost shows a progress dialog, posts the body
 * from a new background thread and hands the parsed reply to the listener on the main thread.
 * Whichever comes first, a user cancel or the reply, finishes the task; the finished flag drops
 * the later one. The verify URL comes from SDKParams through SDKCore, so SDKCore.init must have
 * run first.
 */
package com.zalbefen.sdk.uc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.uc.protocol.CpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 向账户服务器校验sid, 取得用户信息
 */
public class QihooUserInfoTask {
	private static final String TAG = "QihooUserInfoTask";

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/**
	 * Posts the body to the verify URL off the main thread; the listener gets the reply on the
	 * main thread, or null when the request fails, the state is not success or the user cancels.
	 */
	public void doRequestPost(Context context, String sid, final String body, final QihooUserInfoListener listener) {
		final ProgressDialog pd = ProgressUtil.show(context, "", "正在验证登录信息...");
		final SdkHttpListener httpListener = new SdkHttpListener() {
			// Only the dialog's cancel callback and the Runnable posted to the main looper touch
			// this flag, so both run on the main thread and need no lock.
			private boolean finished = false;

			@Override
			public void onCancelled() {
				finish(null);
			}

			@Override
			public void onResponse(String response) {
				finish(CpResponse.parse(response));
			}

			private void finish(CpResponse response) {
				if (!finished) {
					finished = true;
					// The dialog is dismissed before the listener runs, so the listener may show
					// its own UI.
					ProgressUtil.dismiss(pd);
					listener.onGotUserInfo(response);
				}
			}
		};
		// Cancelling ends the wait at once with null. The worker thread keeps going, and its later
		// reply is ignored because finished is already set.
		ProgressUtil.setText(pd, null, null, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				httpListener.onCancelled();
			}
		});
		final String url = SDKCore.getInstance().getSDKParams().getVerifyUrl();
		// Built on the main looper so that the worker thread can hand its reply back to the main
		// thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Null on any IOException; CpResponse.parse maps null to null, so a failed post
				// reaches the listener as a null reply.
				final String response = post(url, body);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						httpListener.onResponse(response);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Enabling output and then writing the body turns this into a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// For an error status getInputStream throws IOException, so HTTP errors also end up as
			// a null reply.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			Log.e(TAG, "verify request failed: " + e);
			return null;
		}
	}
}
