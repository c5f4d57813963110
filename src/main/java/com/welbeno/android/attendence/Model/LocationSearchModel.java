/*
 * Carries one check-in record as seven strings and can cross component boundaries two ways. Java
 * serialization writes the fields by name, while the Parcel route writes them by position in
 * writeToParcel and reads them back in the protected constructor, reached through CREATOR.
 */
package com.welbeno.android.attendence.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一条报到记录。num 为 "纬度-经度"（没有坐标时为 "-"）。
 * 既可 Serializable（传给 MapSearch），也可 Parcelable（LocationSearch 用 Bundle 传列表）。
 */
public class LocationSearchModel implements Serializable, Parcelable {
	/**
	 * An explicit id lets the serialized form stay readable when fields are added; changing the id
	 * makes old serialized records fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String userid;
	private String time;
	private String result;
	private String num;
	private String location;
	private String description;

	public LocationSearchModel() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: name, userid, time, result, num, location,
	 * description. Adding or reordering a field means changing both methods, or every later value
	 * shifts into the wrong field.
	 */
	protected LocationSearchModel(Parcel in) {
		name = in.readString();
		userid = in.readString();
		time = in.readString();
		result = in.readString();
		num = in.readString();
		location = in.readString();
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(userid);
		dest.writeString(time);
		dest.writeString(result);
		dest.writeString(num);
		dest.writeString(location);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * The platform reads this static field to rebuild records from a Parcel, for single objects
	 * and for arrays.
	 */
	public static final Creator<LocationSearchModel> CREATOR = new Creator<LocationSearchModel>() {
		@Override
		public LocationSearchModel createFromParcel(Parcel in) {
			return new LocationSearchModel(in);
		}

		@Override
		public LocationSearchModel[] newArray(int size) {
			return new LocationSearchModel[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
