/*
 * Single-method callback interface that other code uses to trigger a load.
 */
package com.jalrolix.vtracking.listener;

public interface LoadingControlListener {

	void load();

}
