package com.norleno.catalistdigital.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind MobileContentChapter.CREATOR. It is used when a MobileContent parcel reads its
 * chapter list.
 */
final class MobileContentChapter$1 implements Parcelable.Creator<MobileContentChapter> {

	@Override
	public MobileContentChapter createFromParcel(Parcel source) {
		return new MobileContentChapter(source);
	}

	@Override
	public MobileContentChapter[] newArray(int size) {
		return new MobileContentChapter[size];
	}

}
