package com.jalrolix.maps.services;

import java.util.ArrayList;

/** The general class to represent the result of Geo service (the reverse geo coding or geo coding service) */
public class GeoServiceResult {
	/**
	 * Item count the server reports; may be larger than items.size() when paging.
	 */
	private int total = 0;
	private ServiceStatus status = ServiceStatus.OK;
	private ArrayList<GeoObjItem> items = new ArrayList<GeoObjItem>();
	
	public void addItem(GeoObjItem item) {
		if(item != null) {
			items.add(item);
			// total never drops below the number of items held.
			if(total < items.size())
				total = items.size();
		}
	}
	
	public int getItemSize() {
		return items.size();
	}
	
	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public final GeoObjItem getItem(int idx) {
		GeoObjItem ret = null;
		if(idx >= 0 && idx < items.size())
			ret = items.get(idx);
		
		return ret;
	}

	/** Get status of service */
	public ServiceStatus getStatus() { return status; }
	
	/** Set status of service */
	public void setStatus(ServiceStatus status) { this.status = status; }
	/** Set status of service */
	public void setStatus(int status) { this.status = ServiceStatus.toStatus(status); }
	/** Get the total number of list */
	public int getTotal() {
		return total;
	}
	/** Set the total number of list */
	public void setTotal(int total) {
		this.total = total;
	}
	/** Get list of items */
	public final ArrayList<GeoObjItem> getItems() {
		// Returns the live list, so callers' changes affect this result.
		return items;
	}
	/** Set list of items */
	public void setItems(ArrayList<GeoObjItem> items) {
		// Replacing the list does not update total.
		this.items = items;
	}
	
}
