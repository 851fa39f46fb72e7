package com.jalrolix.vtracking.constants;

/** Texts shown where no resource is at hand. */
public class Constants {
	/**
	 * This text is fixed in code and is not taken from the resources.
	 */
	public static final String MESSAGE_ERROR_NO_CONNECTION = "Không có kết nối mạng. Vui lòng kiểm tra lại kết nối!";
}
