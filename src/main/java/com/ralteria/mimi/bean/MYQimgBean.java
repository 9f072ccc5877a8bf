/*
 * Picture URL holder that is both Serializable and Parcelable. The parcel form writes and reads
 * the url field only.
 */
package com.ralteria.mimi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One picture of a friend-circle post. Parcelable, as the picture viewer gets them in an Intent.
 */
public class MYQimgBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int describeContents() {
		// Returns 0 because the bean holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only url is written, so createFromParcel must read back exactly one string.
		dest.writeString(url);
	}
	public static final Parcelable.Creator<MYQimgBean> CREATOR = new Parcelable.Creator<MYQimgBean>() {
		@Override
		public MYQimgBean createFromParcel(Parcel source) {
			MYQimgBean bean = new MYQimgBean();
			bean.url = source.readString();
			return bean;
		}
		@Override
		public MYQimgBean[] newArray(int size) {
			// Used by Parcel to build arrays of the right type; the slots start null.
			return new MYQimgBean[size];
		}
	};
}
