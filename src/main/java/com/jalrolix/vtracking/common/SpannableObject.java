package com.jalrolix.vtracking.common;

import android.text.SpannableStringBuilder;

/** Styled text for a header title. */
public class SpannableObject {
	/**
	 * The same builder is created once and always returned, so callers append to it.
	 */
	private final SpannableStringBuilder span = new SpannableStringBuilder();

	public SpannableStringBuilder getSpan() {
		return span;
	}
}
