package com.jalrolix.vtracking.dto;

/** One choice of a settings spinner: the name shown and the value stored. */
public class UnitChange {
	/**
	 * Fixed at construction. Choices are matched by value, as SessionManager.loadTypeMap does.
	 */
	private final String name;
	private final int value;

	public UnitChange(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
