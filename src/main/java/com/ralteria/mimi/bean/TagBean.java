/*
 * Stores a tag's name and flattens it into a Parcel by writing that single String. CREATOR
 * rebuilds a TagBean by reading the String back in the same order.
 */
package com.ralteria.mimi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or wish tag. Parcelable, as screens hand tags over in Intents.
 */
public class TagBean implements Parcelable {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added must be written here and read in createFromParcel in the same order, or
		// every value read after it shifts.
		dest.writeString(name);
	}
	public static final Parcelable.Creator<TagBean> CREATOR = new Parcelable.Creator<TagBean>() {
		@Override
		public TagBean createFromParcel(Parcel source) {
			TagBean bean = new TagBean();
			bean.name = source.readString();
			return bean;
		}
		@Override
		public TagBean[] newArray(int size) {
			return new TagBean[size];
		}
	};
}
