// Stand-in for Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's single-sign-on handler,
// found again by the request code of its sign-in screen. The stand-in opens no sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Empty here; the SDK finishes sign-in from this result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
