// Stand-in for Umeng social SDK (com.umeng.socialize.controller.RequestType).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
