// Stand-in for Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app shares to / signs in with.
package com.umeng.socialize.bean;

/**
 * Five platforms only; the SDK's enum lists many more, such as SMS and EMAIL.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
