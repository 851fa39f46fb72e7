package com.android.library.view.validator.light.helper;

/**
 * Lower or upper limit bean.<br />
 * 
 * @param <C> Type of comparable object this class works on
 */
interface Limit<C extends Comparable<C>> {

	/**
	 * Check whether the given {@code value} is included in this limit.
	 * 
	 * @param value value to be checked against this lower or upper limit
	 * @return TRUE if the value is included, FALSE otherwise
	 */
	boolean includes(C value);

}
