/*
 * Creates, updates and closes cancelable Android progress dialogs, absorbing any failure. Each
 * show overload returns the dialog, or null if building or showing it threw. The setText and
 * dismiss helpers ignore a null dialog, so a caller can pass show's result straight into them
 * without checking it first.
 */
package com.zalbefen.sdk.uc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 弹出对话框的工具类
 */
public class ProgressUtil {
	/**
	 * A null return means the dialog could not be built or shown; the stack trace is printed, not
	 * rethrown.
	 */
	public static ProgressDialog show(Context context, String title, String text) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(text);
			pd.setCancelable(true);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	public static ProgressDialog show(Context context, int title, int text) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(text));
			pd.setCancelable(true);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	/**
	 * A null title or text leaves that part unchanged, so one call can update just the message.
	 */
	public static void setText(ProgressDialog pd, String title, String text) {
		if (pd != null) {
			if (title != null) {
				pd.setTitle(title);
			}
			if (text != null) {
				pd.setMessage(text);
			}
		}
	}
	
	public static void dismiss(ProgressDialog pd) {
		if(pd != null){
			// Only a dialog that is showing and still has a window is dismissed, and any exception
			// from dismiss is caught.
			if (pd.isShowing() && pd.getWindow() != null) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static ProgressDialog show(Context context, int title, int text, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(text));
			pd.setCancelable(true);
			pd.setOnCancelListener(cancelListener);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	/**
	 * A null listener keeps the one already set rather than clearing it.
	 */
	public static void setText(ProgressDialog pd, String title, String text, DialogInterface.OnCancelListener cancelListener) {
		if (pd != null) {
			if (cancelListener != null) {
				pd.setOnCancelListener(cancelListener);
			}
			if (title != null) {
				pd.setTitle(title);
			}
			if (text != null) {
				pd.setMessage(text);
			}
		}
	}
}
