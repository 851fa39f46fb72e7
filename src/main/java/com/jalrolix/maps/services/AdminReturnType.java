package com.jalrolix.maps.services;

/**
 * Bit flags choosing which fields an admin lookup returns. joinReturnType ORs flags, e.g. CODE and
 * PATH give 5, while toReturnType maps back only an exact single value and falls back to ALL, so 5
 * becomes ALL.
 */
public enum AdminReturnType {
	CODE (1),
	NAME (2),
	PATH (4),
	INDEX_COLOR (8),
	OBJ_ID (16),
	BOUND (32),
	ALL (255);
	
	private int adminReturnType = 0;
	private AdminReturnType(int type) { adminReturnType = type; }
	public int toInt() { return adminReturnType; }
		
	public static AdminReturnType toReturnType(int type){
		AdminReturnType ret = ALL;
		AdminReturnType[] arrReturnTypes = {CODE, NAME, PATH, INDEX_COLOR, OBJ_ID, BOUND, ALL};
		for(int i=0; i<arrReturnTypes.length; i++){
			if(arrReturnTypes[i].toInt() == type){
				ret = arrReturnTypes[i];
				break;
			}
		}
		return ret;
	}
	
	public static int joinReturnType (AdminReturnType... params) {
		int result = 0;
		
		// No flags gives 0, a mask with no fields chosen.
		if (params == null || params.length == 0) {
			return result;
		}
		
		for (AdminReturnType param : params) {
			result = (result | param.toInt());
		}
		
		return result;
	}
}
