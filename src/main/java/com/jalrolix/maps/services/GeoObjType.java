/*
 * Maps point-of-interest categories to the integer codes used by the geo service and to display
 * names. toType turns a code back into a constant, and toString picks the name stored at the
 * code's index.
 */
package com.jalrolix.maps.services;

public enum GeoObjType {
	ALL(0),
	GAS_STATION(1),
	CAR_SERVICE(2),
	ATM(3),
	BANK(4),
	EDUCATION(5),
	HEALTHCARE(6),
	ENTERTAINMENT(7),
	GOVERNMENT(8),
	SERVICE(9),
	RECREATION(10),
	BUILDING(11),
	SHOPPING(12),
	SIGHT(13),
	TRANSPORTATION(14),
	COMMITTEE(15),
	ROAD(16),
	OTHER(17);
	
	private int type = 0;
	
	GeoObjType(int type) {
		this.type = type;
	}
	
	public int toInt() { return type; }
	
	public static GeoObjType toType(int type) {
		// A code that matches no constant, for example 99, falls back to ALL.
		GeoObjType ret = ALL;
		GeoObjType [] arrTypes = {ALL, GAS_STATION, CAR_SERVICE, ATM, BANK, EDUCATION, HEALTHCARE, ENTERTAINMENT, 
				GOVERNMENT, SERVICE, RECREATION, BUILDING, SHOPPING, SIGHT, TRANSPORTATION, COMMITTEE, ROAD, OTHER};
		for (int i = 0; i < arrTypes.length; i++) {
			if (arrTypes[i].toInt() == type) {
				ret = arrTypes[i];
				break;
			}
		}
		return ret;
	}
	
	private static final String mUnknowTypeName = "Không rõ kiểu đối tượng";
	/**
	 * Names are indexed by code, so their order must follow the codes 0 to 17.
	 */
	private static final String [] mTypeNames = {"Tất cả", "Trạm xăng", "Dịch vụ ô tô", "Trạm ATM", 
		"Ngân hàng", "Giáo dục", "Chăm sóc sức khỏe", "Giải trí", "Cơ quan nhà nước", "Dịch vụ công cộng",
		"Thể thao thư giãn", "Tòa nhà", "Mua sắm", "Phong cảnh", "Giao thông", "Ủy ban nhân dân", "Đường phố", "Loại khác"};
	
	public String toString() {
		String ret = mUnknowTypeName;
		if (type >= 0 && type < mTypeNames.length) {
			ret = mTypeNames[type];
		}
		return ret;
	}
}
