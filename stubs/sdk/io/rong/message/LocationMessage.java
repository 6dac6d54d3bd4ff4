// Stand-in for the RongCloud IM SDK, which no registry serves: a location message (place, name and
// map picture).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * The map picture Uri has no getter here, unlike the SDK's LocationMessage, which offers
 * getImgUri.
 */
public class LocationMessage extends MessageContent {

	private final double mLat;
	private final double mLng;
	private final String mPoi;
	private final Uri mImgUri;

	private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
		mLat = lat;
		mLng = lng;
		mPoi = poi;
		mImgUri = imgUri;
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		return new LocationMessage(lat, lng, poi, imgUri);
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public String getPoi() {
		return mPoi;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(mLat);
		dest.writeDouble(mLng);
		dest.writeString(mPoi);
		dest.writeParcelable(mImgUri, flags);
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel in) {
			double lat = in.readDouble();
			double lng = in.readDouble();
			String poi = in.readString();
			Uri img = in.readParcelable(Uri.class.getClassLoader());
			return new LocationMessage(lat, lng, poi, img);
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
