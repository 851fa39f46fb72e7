/*
 * The result of an administrative area query: a status that starts as OK, a total given by the
 * caller, and the areas gathered through addItem.
 */
package com.jalrolix.maps.services;

import java.util.ArrayList;

/** The result of the administrative area service: its status, total and areas. */
public class AdminServiceResult {
	/**
	 * Set apart from items, so it need not match getItemSize.
	 */
	private int total = 0;
	private ServiceStatus status = ServiceStatus.OK;
	private ArrayList<AdminItem> items = new ArrayList<AdminItem>();

	public void addItem(AdminItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	public int getItemSize() { return items.size(); }

	public final AdminItem getItem(int idx) {
		// An out-of-range index gives null rather than throwing; for example, index 3 with three
		// items.
		return idx >= 0 && idx < items.size() ? items.get(idx) : null;
	}

	public final ArrayList<AdminItem> getItems() { return items; }
	public ServiceStatus getStatus() { return status; }
	public void setStatus(ServiceStatus status) { this.status = status; }
	/**
	 * The int code is turned into a ServiceStatus by ServiceStatus.toStatus.
	 */
	public void setStatus(int status) { this.status = ServiceStatus.toStatus(status); }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
}
