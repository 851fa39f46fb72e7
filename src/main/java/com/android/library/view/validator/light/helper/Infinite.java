package com.android.library.view.validator.light.helper;

/**
 * Lower and upper limit bean implementation that represents an infinite limit.
 * 
 * @param <C> Type of comparable object this class works on
 */
class Infinite<C extends Comparable<C>> implements Limit<C> {

	/**
	 * An infinite limit includes every value, including null, so it never rejects input.
	 */
	@Override
	public boolean includes(final C value) {
		return true;
	}

}
