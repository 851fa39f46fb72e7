package com.jalrolix.maps.services;

/**
 * Các trạng thái khi thực hiện các dịch vụ (ví dụ như dịch vụ tìm kiếm, dịch vụ chỉ đường, ...).
 */
public enum ServiceStatus {
	/** Trạng thái OK - thành công */
	OK(0),
	/** Trạng thái INVALID_REQUEST - request không hợp lệ */
	INVALID_REQUEST(1),
	/** Trạng thái REQUEST_DENIED - request bị từ chối. Có thể do người dùng không có quyền truy cập dịch vụ */
	REQUEST_DENIED(2),
	/** Trạng thái UNKNOWN_ERROR - không rõ lỗi, có thể thành công nếu gửi lại */
	UNKNOWN_ERROR(3),
	/** Trạng thái ZERO_RESULTS - không có kết quả */
	ZERO_RESULTS(4),
	/** Trạng thái ERROR - có lỗi xảy ra khi xử lý */
	ERROR(5),
	/** Trạng thái MAX_POINTS_EXCEEDED - số điểm truyền vào quá nhiều */
	MAX_POINTS_EXCEEDED(6);
	
	/**
	 * The code must equal this constant's position in mStatusNames, because toString indexes that
	 * array with it.
	 */
	private int status = 0;
	private final static String mUnknowStatusName = "Trạng thái này chưa được định nghĩa";
	/**
	 * Order must match the codes 0 to 6 above; adding a status means appending its text here at
	 * the same index.
	 */
	private final static String mStatusNames[] = 
			{"Thành công", "Request không hợp lệ", "Request bị từ chối. Có thể do không có quyền truy cập dịch vụ", 
			"Không rõ lỗi, có thể thành công nếu gửi lại", "Không có kết quả", "Có lỗi xảy ra khi xử lý", 
			"Số điểm truyền vào quá nhiều"};

	// ==============================================================
	// CONSTRUCTOR SECTION
	// ==============================================================
	ServiceStatus(int status){
		this.status = status;
	}
	
	// ==============================================================
	// STANDARD FUNCTION SECTION
	// ==============================================================
	public int toInt(){
		return status;
	}
	
	public static ServiceStatus toStatus(int status){
		// Any code not listed, including negatives, becomes UNKNOWN_ERROR, never null.
		ServiceStatus ret = ServiceStatus.UNKNOWN_ERROR;
		ServiceStatus arrStatus[] = new ServiceStatus[]{
				OK, INVALID_REQUEST, REQUEST_DENIED, 
				UNKNOWN_ERROR, ZERO_RESULTS, ERROR, 
				MAX_POINTS_EXCEEDED
		};
		for (int i = 0; i < arrStatus.length; i++){
			if (arrStatus[i].toInt() == status){
				ret = arrStatus[i];
				break;
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		String ret = mUnknowStatusName;
		// The range check keeps an out-of-range code from throwing; such a code falls back to the
		// undefined-status text.
		if (status >= 0 && status < mStatusNames.length){
			ret = mStatusNames[status];
		}
		return ret;
	}
}
