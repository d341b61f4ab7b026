// Stand-in for Umeng social SDK (the config returned by UMSocialService.getConfig()): platform set-up calls.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose sign-in screen answers with this request code; null for other results. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/**
	 * Both QQ set-up calls do nothing here; in the SDK they register QQ for sharing and sign-in.
	 */
	public void supportQQPlatform(Context context, String targetUrl) {
	}

	public void supportQQPlatform(Context context, boolean sso, String targetUrl) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}
}
