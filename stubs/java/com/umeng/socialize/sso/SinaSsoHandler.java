// Stand-in for Umeng social SDK (com.umeng.socialize.sso.SinaSsoHandler): Sina Weibo single sign-on.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(0x5A1);
	}
}
