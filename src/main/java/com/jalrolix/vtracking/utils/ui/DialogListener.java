/*
 * Single callback with no arguments or result, run through after().
 */
package com.jalrolix.vtracking.utils.ui;

public interface DialogListener {
	public void after();
}
