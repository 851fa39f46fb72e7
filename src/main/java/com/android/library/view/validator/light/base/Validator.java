package com.android.library.view.validator.light.base;

/**
 * Base class for checking whether a given input value (string) is valid.
 */
public abstract class Validator {

	/** Message to be returned in case the validation fails. */
	final String errorMessage;

	/**
	 * Constructor taking the error message.
	 * 
	 * @param errorMessage Message to be returned in case the validation fails
	 */
	public Validator(final String errorMessage) {
		// The message is stored as given; a null message is returned unchanged by getMessage.
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the error message that should be shown when the invalid value was entered.
	 * 
	 * @return Error message
	 */
	public String getMessage() {
		return this.errorMessage;
	}

	/**
	 * Checks whether the given input {@code value} is valid.
	 * 
	 * @param value The input to be validated
	 * @return Whether the given input should be accepted
	 * @throws ValidatorException If something goes wrong
	 */
	public abstract boolean isValid(String value) throws ValidatorException;

}
