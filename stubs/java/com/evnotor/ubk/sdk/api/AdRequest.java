// Stand-in for the ad SDK core: an ad request (type and tag survive the trip through an Intent).
package com.evnotor.ubk.sdk.api;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class AdRequest implements Parcelable {
	// 发起请求的界面, 不参与序列化
	transient Activity activity;
	private final int type;
	private final String adTag;

	public AdRequest(Activity activity, int type, String adTag) {
		this.activity = activity;
		this.type = type;
		this.adTag = adTag;
	}

	public int getType() {
		return type;
	}

	public String getAdTag() {
		return adTag;
	}

	@Override
	public String toString() {
		return "AdRequest{type=" + type + ", adTag=" + adTag + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(adTag);
	}

	public static final Parcelable.Creator<AdRequest> CREATOR = new Parcelable.Creator<AdRequest>() {
		@Override
		public AdRequest createFromParcel(Parcel in) {
			return new AdRequest(null, in.readInt(), in.readString());
		}

		@Override
		public AdRequest[] newArray(int size) {
			return new AdRequest[size];
		}
	};
}
