// Stand-in for the RongCloud IMLib SDK, which no registry serves: the connect callback and its errors.
package io.rong.imlib;

public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
		UNKNOWN("unknown error");

		private final String mMessage;

		ErrorCode(String message) {
			mMessage = message;
		}

		public String getMessage() {
			return mMessage;
		}
	}
}
