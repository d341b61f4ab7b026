/*
 * Read-only model of the user returned by the server, with the account nested as User.Account. All
 * values, even Sex and Birthday, are held as Strings. Nothing sets them, so they reach the object
 * only through deserialization.
 */
package com.braritor.android.login;

/**
 * 用户（服务器返回的登录用户）
 */
public class User {

	private String Id;
	/**
	 * The field shares its type's name; the type here is the nested User.Account class.
	 */
	private Account Account;
	private String NickName;
	private String Name;
	private String UserPhoto;
	private String Phone;
	private String Sex;
	private String Birthday;

	public String getId() {
		return Id;
	}

	public Account getAccount() {
		return Account;
	}

	public String getNickName() {
		return NickName;
	}

	public String getName() {
		return Name;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public String getPhone() {
		return Phone;
	}

	public String getSex() {
		return Sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	/**
	 * 帐号
	 */
	public static class Account {

		private String Id;
		private String Name;
		private String Email;
		private String EmailIsVerify;
		private String LoginInfo;

		public String getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getEmail() {
			return Email;
		}

		public String getEmailIsVerify() {
			return EmailIsVerify;
		}

		public String getLoginInfo() {
			return LoginInfo;
		}
	}
}
