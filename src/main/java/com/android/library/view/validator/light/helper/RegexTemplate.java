package com.android.library.view.validator.light.helper;

import java.util.regex.Pattern;

/**
 * Patterns for common checks.
 */
public final class RegexTemplate {

	/** At least one character that is not white space. */
	public static final Pattern NOT_EMPTY_PATTERN = Pattern.compile(".*\\S.*", Pattern.DOTALL);

	/**
	 * The constructor is private because the class only holds constants.
	 */
	private RegexTemplate() {
	}

}
