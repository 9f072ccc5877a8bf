/*
 * Describes one item through string fields such as title, spiketime, newprice and oldprice, and
 * lets it pass between Android components as a Parcelable. isHot and isNew derive flags from the
 * is_hot and createtime strings. writeToParcel and the private Parcel constructor must list the
 * fields in the same order.
 */
package com.ralteria.mimi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.aw.mimi.utils.CN;

public class MiaoshaBean  implements Parcelable {


	private String thumb;
	private String title;
	private String spiketime;
	private String miZuan;
	private String newprice;
	private String oldprice;
	private String zheKou;
	private String status;
	private String id;
	private String picemidiamonds;
	private String createtime;
	private int button;
	public int getButton() {
		return button;
	}

	public void setButton(int button) {
		this.button = button;
	}

	/**
	 * Leaves id, picemidiamonds, createtime, button and is_hot at null or zero; while createtime
	 * is null, isNew returns false.
	 */
	public MiaoshaBean(String thumb, String title, String spiketime,
			String miZuan, String newprice, String oldprice, String zheKou, String status) {
		super();
		this.thumb = thumb;
		this.title = title;
		this.spiketime = spiketime;
		this.miZuan = miZuan;
		this.newprice = newprice;
		this.oldprice = oldprice;
		this.zheKou = zheKou;
		this.status = status;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getthumb() {
		return thumb;
	}

	public void setthumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getPicemidiamonds() {
		return picemidiamonds;
	}

	public void setPicemidiamonds(String picemidiamonds) {
		this.picemidiamonds = picemidiamonds;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getspiketime() {
		return spiketime;
	}

	public void setspiketime(String spiketime) {
		this.spiketime = spiketime;
	}

	public String getMiZuan() {
		return miZuan;
	}

	public void setMiZuan(String miZuan) {
		this.miZuan = miZuan;
	}

	public String getnewprice() {
		return newprice;
	}

	public void setnewprice(String newprice) {
		this.newprice = newprice;
	}

	public String getoldprice() {
		return oldprice;
	}

	public void setoldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getZheKou() {
		return zheKou;
	}

	public void setZheKou(String zheKou) {
		this.zheKou = zheKou;
	}

	public String getstatus() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	private String is_hot;

	/**
	 * Calls Integer.parseInt only after CN.isInteger accepts the string, so values it rejects
	 * never reach parseInt; only a value of exactly 1 counts as hot.
	 */
	public boolean isHot() {
        return CN.isInteger(is_hot) && Integer.parseInt(is_hot)==1;
	}

	public static final Parcelable.Creator<MiaoshaBean> CREATOR
			= new Parcelable.Creator<MiaoshaBean>() {
		// Delegates to the private constructor, which reads the fields in the order writeToParcel
		// wrote them.
		public MiaoshaBean createFromParcel(Parcel in) {
			return new MiaoshaBean(in);
		}

		public MiaoshaBean[] newArray(int size) {
			return new MiaoshaBean[size];
		}
	};

	/**
	 * 是否在24小时内创建
	 */
	public boolean isNew() {
		// Both values are in seconds, so 86400 is one day. For example, now 1000000 minus
		// createtime 950000 gives 50000, which is new. A null or non-numeric createtime counts as
		// not new. A createtime in the future gives a negative difference, which also counts as new.
		long now = System.currentTimeMillis() / 1000L;
		long create;
		try {
			create = Long.parseLong(createtime);
		} catch (NumberFormatException e) {
			return false;
		}
		long dur = now - create;
		return dur < 86400;
	}

	/**
	 * Writes ten strings. createtime, is_hot and button are not written, so a copy rebuilt from a
	 * Parcel has them null or zero, and isNew returns false on that copy.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(thumb);
		out.writeString(title);
		out.writeString(spiketime);
		out.writeString(miZuan);
		out.writeString(newprice);
		out.writeString(oldprice);
		out.writeString(zheKou);
		out.writeString(status);
		out.writeString(picemidiamonds);
	}

	/**
	 * Reads the same ten strings in the order they were written. A new field must go at the same
	 * position in both methods, or every later field shifts by one.
	 */
	private MiaoshaBean(Parcel in) {
		id =in.readString();
		thumb =in.readString();
		title =in.readString();
		spiketime =in.readString();
		miZuan =in.readString();
		newprice =in.readString();
		oldprice =in.readString();
		zheKou =in.readString();
		status =in.readString();
		picemidiamonds =in.readString();
	}

}
