// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: why a request failed.
package com.sea_monster.network;

public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
