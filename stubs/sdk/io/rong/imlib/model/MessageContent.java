// Stand-in for the RongCloud IMLib SDK, which no registry serves: the base of message contents, which
// travel in intents as Parcelables.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
