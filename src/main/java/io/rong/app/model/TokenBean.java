package io.rong.app.model;

import java.io.Serializable;

/**
 * The answer of the Rong server API's /user/getToken.json: code 200 with the user's id and token.
 */
public class TokenBean implements Serializable {

	private int code;
	private String userId;
	private String token;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
