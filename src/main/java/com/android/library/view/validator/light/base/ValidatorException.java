package com.android.library.view.validator.light.base;

/**
 * Thrown by a {@link Validator} that cannot check a value.
 */
public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no constructor without a cause, so the failure behind the exception is always
	 * passed on.
	 */
	public ValidatorException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
