package com.norleno.catalistdigital.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind MobileContent.CREATOR. Each parcel is decoded by the Parcel constructor in field
 * order.
 */
final class MobileContent$1 implements Parcelable.Creator<MobileContent> {

	@Override
	public MobileContent createFromParcel(Parcel source) {
		return new MobileContent(source);
	}

	@Override
	public MobileContent[] newArray(int size) {
		return new MobileContent[size];
	}

}
