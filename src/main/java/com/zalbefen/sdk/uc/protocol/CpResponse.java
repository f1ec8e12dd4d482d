package com.zalbefen.sdk.uc.protocol;

import com.zalbefen.sdk.uc.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户服务器的应答: {"id":…, "state":{"code":…, "msg":…}, "data":{"accountId":…, "nickName":…}}
 */
public class CpResponse {
	public static final int STATE_SUCCESS = 1;

	private Object data;

	/**
	 * Null for a missing or unreadable reply, or one whose state is not success.
	 */
	public static CpResponse parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			if (json.getJSONObject("state").getInt("code") != STATE_SUCCESS) {
				return null;
			}
			JSONObject jsData = json.getJSONObject("data");
			SessionInfo sessionInfo = new SessionInfo();
			sessionInfo.setAccountId(jsData.getString("accountId"));
			sessionInfo.setNickName(jsData.optString("nickName"));
			CpResponse response = new CpResponse();
			response.data = sessionInfo;
			return response;
		} catch (JSONException e) {
			return null;
		}
	}

	public Object getData() {
		return data;
	}
}
