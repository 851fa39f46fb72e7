package com.android.library.view.validator.light.helper;

/**
 * A range of comparable values between a lower and an upper {@link Limit}, both inclusive.
 * 
 * @param <C> Type of comparable object this class works on
 */
public class Range<C extends Comparable<C>> {

	private final Limit<C> lower;
	private final Limit<C> upper;

	/**
	 * The constructor is private, so ranges come only from factory methods such as more.
	 */
	private Range(final Limit<C> lower, final Limit<C> upper) {
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * The range of every value from {@code min} upwards, {@code min} included.
	 */
	public static <C extends Comparable<C>> Range<C> more(final C min) {
		return new Range<C>(new Limit<C>() {
			@Override
			public boolean includes(final C value) {
				// A null value is never in range. more(3) holds 3 and 4 but not 2.
				return value != null && value.compareTo(min) >= 0;
			}
		}, new Infinite<C>());
	}

	/**
	 * Check whether the given {@code value} lies in this range.
	 */
	public boolean contains(final C value) {
		return lower.includes(value) && upper.includes(value);
	}

}
