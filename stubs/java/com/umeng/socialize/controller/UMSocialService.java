// Stand-in for Umeng social SDK (com.umeng.socialize.controller.UMSocialService).
// Share part: nothing is shared from this machine; every share reports a non-200 code to its listener.
// Sign-in part: no platform account is authorised (no uid, no user info) unless a test has signed one in
// with signIn(platform, uid, screenName).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	/** The code share listeners get: the share service cannot be reached. */
	public static final int SHARE_FAILED = 40000;
	/** The status user-info listeners get when the platform has not authorised this app. */
	public static final int NOT_AUTHORISED = 40001;

	/** Platform accounts signed in by a test: platform -> {uid, screen name}. */
	private static final Map<SHARE_MEDIA, String[]> signedIn = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	/** For tests: signs a test account in on the platform, so sign-in and user info succeed. */
	public static synchronized void signIn(SHARE_MEDIA platform, String uid, String screenName) {
		signedIn.put(platform, new String[] { uid, screenName });
	}

	/** For tests: signs every platform account out. */
	public static synchronized void signOut() {
		signedIn.clear();
	}

	private static synchronized String[] account(SHARE_MEDIA platform) {
		return signedIn.get(platform);
	}

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMediaObject shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	private void share(final SHARE_MEDIA platform, final SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, SHARE_FAILED, entity);
			}
		});
	}

	/** Asks the platform to authorise this app; the listener gets the account's uid, or no uid when refused. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final String[] account = account(platform);
		// Only onComplete is ever called back here; onError and onCancel never fire, unlike the
		// SDK, where a failed or cancelled authorisation reports through them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle value = new Bundle();
				if (account != null) {
					value.putString("uid", account[0]);
				}
				listener.onComplete(value, platform);
			}
		});
	}

	/** The signed-in account's profile with status 200, or NOT_AUTHORISED and no info. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		final String[] account = account(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onComplete(NOT_AUTHORISED, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", account[0]);
				info.put("openid", account[0]);
				info.put("screen_name", account[1]);
				listener.onComplete(200, info);
			}
		});
	}
}
