package com.jalrolix.maps.services;

/**
 * Administrative level of an area, with the code exchanged with the server.
 */
public enum AdminLevelType {
	/**
	 * The codes 1 to 3 are the values exchanged with the server. Changing them changes what
	 * toLevelType maps.
	 */
	PROVINCE(1),
	DISTRICT(2),
	COMMUNE(3);

	private int level = 0;
	private AdminLevelType(int level) { this.level = level; }
	public int toInt() { return level; }

	/**
	 * Unknown codes fall back to PROVINCE.
	 */
	public static AdminLevelType toLevelType(int level) {
		for (AdminLevelType type : values()) {
			if (type.toInt() == level) {
				return type;
			}
		}
		// For example, 0 or 5 gives PROVINCE, so a missing level reads as a province.
		return PROVINCE;
	}
}
