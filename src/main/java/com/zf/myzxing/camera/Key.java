/*
 * Holds the server's reply to a key check. Gson fills the capitalised fields by their exact JSON
 * names, all as strings, and only getters are exposed.
 */
package com.zf.myzxing.camera;

/**
 * 导航Key的校验结果
 */
public class Key {

	private String Status;// "1"为有效
	private String Type;// "1"为景区Key
	private String LocationId;
	private String Msg;

	public String getStatus() {
		return Status;
	}

	public String getType() {
		return Type;
	}

	public String getLocationId() {
		return LocationId;
	}

	public String getMsg() {
		return Msg;
	}
}
