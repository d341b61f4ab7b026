// Stand-in for Umeng social SDK (com.umeng.socialize.sso.UMWXHandler): the WeChat / WeChat-circle platform handler.
package com.umeng.socialize.sso;

public class UMWXHandler {
}
