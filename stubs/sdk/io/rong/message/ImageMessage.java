// Stand-in for the RongCloud IM SDK, which no registry serves: an image message and its pictures.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private final Uri mThumUri;
	private final Uri mLocalUri;
	private final Uri mRemoteUri;

	public ImageMessage(Uri thumUri, Uri localUri, Uri remoteUri) {
		mThumUri = thumUri;
		mLocalUri = localUri;
		mRemoteUri = remoteUri;
	}

	public Uri getThumUri() {
		return mThumUri;
	}

	public Uri getLocalUri() {
		return mLocalUri;
	}

	public Uri getRemoteUri() {
		return mRemoteUri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mThumUri, flags);
		dest.writeParcelable(mLocalUri, flags);
		dest.writeParcelable(mRemoteUri, flags);
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel in) {
			ClassLoader loader = Uri.class.getClassLoader();
			Uri thum = in.readParcelable(loader);
			Uri local = in.readParcelable(loader);
			Uri remote = in.readParcelable(loader);
			return new ImageMessage(thum, local, remote);
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
