/*
 * Two-method callback for a request: one for cancellation, one receiving the response text.
 */
package com.zalbefen.sdk.uc.util;

/**
 * 声明sdk请求接口回调
 */
public interface SdkHttpListener
{
  void onCancelled();
  
  void onResponse(String response);
}
