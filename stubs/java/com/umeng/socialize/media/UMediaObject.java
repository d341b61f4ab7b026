// Stand-in for Umeng social SDK (com.umeng.socialize.media.UMediaObject): what setShareMedia takes.
package com.umeng.socialize.media;

public abstract class UMediaObject {
	private String shareContent;
	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
