// Stand-in for the RongCloud IMLib SDK, which no registry serves: a message and its content.
package io.rong.imlib.model;

public class Message {

	private final MessageContent mContent;

	public Message(MessageContent content) {
		mContent = content;
	}

	public MessageContent getContent() {
		return mContent;
	}
}
