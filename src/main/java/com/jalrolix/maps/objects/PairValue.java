package com.jalrolix.maps.objects;

/**
 * A name and its value, as shown on one line of an info window (snippets and hyperlinks).
 */
public class PairValue {
	/**
	 * Both fields are set once in the constructor and have no setters.
	 */
	private String name;
	private String value;

	public PairValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
