/*
 * Holds one located position as eight strings: coordinates, address parts, a description and a
 * radius. Each field has a plain getter and setter, and nothing is checked, parsed or converted,
 * so any format rules belong to the code that fills or reads it.
 */
package com.welbeno.android.attendence.Model;

/** 报到时定位得到的位置描述，上传到 /jsap/userverifypos */
public class LocationDesModel {
	/**
	 * Coordinates are text, not numbers, so the caller decides how they are formatted.
	 */
	private String latitude;
	private String lontitude;
	private String addr;
	private String city;
	private String district;
	private String locationdes;
	private String radius;
	private String street;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLontitude() {
		return lontitude;
	}

	public void setLontitude(String lontitude) {
		this.lontitude = lontitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLocationdes() {
		return locationdes;
	}

	public void setLocationdes(String locationdes) {
		this.locationdes = locationdes;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
