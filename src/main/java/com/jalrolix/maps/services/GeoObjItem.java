/*
 * A holder for one place returned by the geo services, filled through setters. Its strings and
 * location stay null until set. The type is kept as a raw int and turned into a GeoObjType only
 * when it is read.
 */
package com.jalrolix.maps.services;

import com.jalrolix.maps.base.LatLng;

/** One place returned by the geo services: its point, name, address, type and contact fields. */
public class GeoObjItem {
	/**
	 * The id is 0 until it is set.
	 */
	private long id;
	private LatLng location;
	private String name;
	private String address;
	/**
	 * The raw code is stored as given, so setType accepts any int.
	 */
	private int type;
	private String website;
	private String phone;
	private String fax;
	private String email;
	private String description;
	private String tourismInfo;
	/**
	 * hasImage is false until it is set.
	 */
	private boolean hasImage;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public LatLng getLocation() { return location; }
	public void setLocation(LatLng location) { this.location = location; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	/**
	 * Converts on each call through GeoObjType.toType.
	 */
	public GeoObjType getType() { return GeoObjType.toType(type); }
	public void setType(int type) { this.type = type; }
	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getTourismInfo() { return tourismInfo; }
	public void setTourismInfo(String tourismInfo) { this.tourismInfo = tourismInfo; }
	public boolean hasImage() { return hasImage; }
	public void setHasImage(boolean hasImage) { this.hasImage = hasImage; }
}
