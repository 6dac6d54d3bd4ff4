// Stand-in for the RongCloud IMLib SDK, which no registry serves: a conversation the stand-in IM keeps.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	private final ConversationType mType;
	private final String mTargetId;
	private final String mTitle;

	public Conversation(ConversationType type, String targetId, String title) {
		mType = type;
		mTargetId = targetId;
		mTitle = title;
	}

	public ConversationType getConversationType() {
		return mType;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public String getConversationTitle() {
		return mTitle;
	}
}
