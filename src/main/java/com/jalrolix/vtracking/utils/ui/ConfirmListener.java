/*
 * Callback pair for a confirmation: doAccept on accept, doCancel on cancel.
 */
package com.jalrolix.vtracking.utils.ui;

public interface ConfirmListener {
	public void doAccept();

	public void doCancel();
}
