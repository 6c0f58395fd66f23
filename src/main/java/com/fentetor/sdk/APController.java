/*
 * Parcelable carrier of an ad type code and ad count, so a controller can travel as an intent
 * extra to the wall activity.
 */
package com.fentetor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class APController implements Parcelable {
	/**
	 * Type codes: 10 single banner, 20 banner list, 30 banner wall.
	 */
	public static final int TYPE_SINGLE_BANNER = 10;
	public static final int TYPE_BANNER_LIST = 20;
	static final int TYPE_BANNER_WALL = 30;

	private int type;
	private int adsCount;

	/**
	 * Leaves type and ads count at 0.
	 */
	public APController() {
	}

	public APController(int type) {
		this.type = type;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them, type then count; the two must stay
	 * in step.
	 */
	private APController(Parcel source) {
		type = source.readInt();
		adsCount = source.readInt();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setAdsCount(int count) {
		adsCount = count;
	}

	public int getAdsCount() {
		return adsCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(adsCount);
	}

	public static final Parcelable.Creator<APController> CREATOR = new Parcelable.Creator<APController>() {
		public APController createFromParcel(Parcel in) {
			return new APController(in);
		}

		public APController[] newArray(int size) {
			return new APController[size];
		}
	};
}
