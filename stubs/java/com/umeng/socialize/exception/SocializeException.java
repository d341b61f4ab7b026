// Stand-in for Umeng social SDK (com.umeng.socialize.exception.SocializeException): the error sign-in listeners get.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
