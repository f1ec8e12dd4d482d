package com.zalbefen.sdk.uc.util;

/**
 * 声明sdk请求接口回调
 */
public abstract interface SdkHttpListener
{
  public abstract void onCancelled();
  
  /**
   * Receives the response as a string.
   */
  public abstract void onResponse(String paramString);
}
