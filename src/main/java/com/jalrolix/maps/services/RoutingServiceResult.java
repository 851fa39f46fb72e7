package com.jalrolix.maps.services;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.util.MapConfig;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Kết quả dịch vụ chỉ đường, chứa thông tin về chỉ đường hoặc các đối tượng liên quan khác.
 */
public class RoutingServiceResult {
	private double length;
	private ArrayList<RoutingDirection> directions;
	/**
	 * subWayPoints is only filled through its setter; the routing parser never sets it.
	 */
	private ArrayList<LatLng> path, subWayPoints;
	private ArrayList<LatLng> waypoints;
	private ServiceStatus status;
	/**
	 * Null and 2 select different decoding and normalisation rules in the service and in
	 * _standardizeResult.
	 */
	private Integer algo = null;
	/* Lộ trình thay thế cho tuyến chính */
	private ArrayList<LatLng> alternativePath;
	private ArrayList<RoutingDirection> alterDirections;
	private double alternativeLength;

	/**
	 * Both are in seconds and are 0 when the reply lacked the data.
	 */
	private int totalTime, alterTotalTime;
	private HashSet<String> nameMainPath, nameSubPath;
	private boolean hasAlterPath;

	// ==============================================================
	// CONSTRUCTOR SECTION
	// ==============================================================
	public RoutingServiceResult() {
	}
	
	public RoutingServiceResult(int status, double length, ArrayList<RoutingDirection> directions, ArrayList<LatLng> path){
		// An unknown integer code maps to UNKNOWN_ERROR.
		this.status = ServiceStatus.toStatus(status);
		this.length = length;
		this.directions = directions;
		this.path = path;
	}

	// ==============================================================
	// SETTER & GETTER SECTION
	// ==============================================================
	/**
	 * Lấy quãng đường di chuyển từ điểm đầu đến điểm cuối, đơn vị là m. Quãng đường có thể
	 *được tính theo đường thẳng giữa 2 điểm hoặc theo tuyến đường đi tùy vào loại dịch vụ đang 
	 *sử dụng.
	 *@return quãng đường di chuyển từ điểm đầu đến điểm cuối, đơn vị là m
	 */
	public double getLength(){
		return this.length;
	}
	
	/**
	 * Thiết lập quãng đường cho kết quả trả về.
	 *@param length quãng đường di chuyển
	 *@return kết quả của dịch vụ chỉ đường
	 *@see {@link #getLength()}
	 */
	public RoutingServiceResult setLength(double length){
		this.length = length;
		return this;
	}
	
	/**
	 * Lấy các chỉ dẫn di chuyển theo thứ tự trên chặng đường từ điểm đầu đến điểm cuối. Mỗi
	 *chỉ dẫn là 1 kết quả được lưu vào đối tượng {@link RoutingDirection}, kết quả trả về 
	 *có dạng là 1 mảng các {@link RoutingDirection}. Mỗi kết quả của 1 chỉ dẫn là 1 mạng
	 *bao gồm tên đường di chuyển hiện tại {@link RoutingDirection#getName()}, vòng tròn
	 *di chuyển trên bản đồ {@link RoutingDirection#isRoundAbout()}, quãng đường chỉ dẫn,
	 *đây là đoạn đường ngắn cần đi theo hướng của chỉ dẫn trước khi tiếp tục đi đến chỉ dẫn
	 *tiếp theo, và hành động cần đi tiếp theo {@link RoutingDirection#getTurn()}.
	 *@return mảng chư các chỉ dẫn {@link RoutingDirection}
	 */
	public ArrayList<RoutingDirection> getDirections(){
		return this.directions;
	}
	
	/**
	 * Thiết lập các chỉ dẫn cho kết quả chỉ đường.
	 *@param listDirections mảng các chỉ dẫn
	 *@return kết quả của dịch vụ chỉ đường
 	 *@see #getDirections()
	 */
	public RoutingServiceResult setDirections(ArrayList<RoutingDirection> listDirections){
		this.directions = listDirections;
		return this;
	}
	
	/**
	 * Lấy dãy các tọa độ của các điểm trên đường di chuyển từ điểm đầu đến điểm cuối.
	 *@return mảng các tọa độ của các điểm trên đường đi
	 */
	public ArrayList<LatLng> getPath(){
		return this.path;
	}
	
	/**
	 * Thiết lập các tọa độ của các điểm trên đường đi của chỉ dẫn.
	 *@param listPath mảng các tọa độ trên đường đi
	 *@return kết quả của dịch vụ chỉ đường
 	 *@see #getPath()
	 */
	public RoutingServiceResult setPath(ArrayList<LatLng> listPath){
		this.path = listPath;
		return this;
	}
	
	/**
	 * Thêm một chỉ dẫn vào cuối mảng các chỉ dẫn. Nếu mảng này chưa tồn tại 
	 *phương thức sẽ khởi tạo mảng rồi mới thêm chỉ dẫn.
	 *@param direction chỉ dẫn cần thêm
	 *@return kết quả của dịch vụ chỉ đường
 	 */
	public RoutingServiceResult addDirection(RoutingDirection direction){
		if (directions == null){
			directions = new ArrayList<RoutingDirection>();
		}
		directions.add(direction);
		return this;
	}
	
	/**
	 * Thêm một điểm vào cuối mảng các tọa độ trên đường đi. Nếu mảng này chưa tồn tại 
	 *phương thức sẽ khởi tạo mảng rồi mới thêm điểm.
	 *@param point điểm thêm vào đường đi
	 *@return kết quả của dịch vụ chỉ đường
 	 *@see {@link #getPath()}
	 */
	public RoutingServiceResult addPath(LatLng point){
		if (path == null){
			path = new ArrayList<LatLng>();
		}
		path.add(point);
		return this;
	}
	
	/**
	 * Lấy mảng các tọa độ của các điểm quan trọng trên đường (như các điểm đỗ hoặc các điểm 
	 *qua khi di chuyển từ điểm đầu tới điểm cuối).
	 *@return mảng các tọa độ của các điểm quan trọng trên đường 
 	 */
	public ArrayList<LatLng> getWaypoints(){
		return waypoints;
	}
	
	/**
	 * Thiết lập mảng các điểm quan trọng cho kết quả chỉ đường.
	 *@param waypoints mảng các điểm quan trọng
	 *@return kết quả của dịch vụ chỉ đường
 	 *@see #getWaypoints()
	 */
	public RoutingServiceResult setWaypoints(ArrayList<LatLng> waypoints){
		this.waypoints = waypoints;
		return this;
	}
	
	/**
	 * Thêm 1 điểm quan trọng cho mảng các điểm chỉ đường.
	 *@param point điểm quan trọng cần thêm
	 *@return kết quả của dịch vụ chỉ đường
 	 */
	public RoutingServiceResult addWaypoints(LatLng point){
		if (waypoints == null){
			waypoints = new ArrayList<LatLng>();
		}
		waypoints.add(point);
		return this;
	}
	
	/**
	 * Lấy trạng thái kết quả trả về của dịch vụ. 
	 *@return trạng thái kết quả của dịch vụ
 	 */
	public ServiceStatus getStatus(){
		return this.status;
	}
	
	/**
	 * Thiết lập trạng thái cho kết quả trả về.
	 *@param status trạng thái kết quả của dịch vụ
 	 *@see #getStatus()
	 */
	public void setStatus(ServiceStatus status){
		this.status = status;
	}
	
	/**
	 * Thiết lập trạng thái cho kết quả trả về
	 *@param status trạng thái kết quả của dịch vụ
	 *@see #getStatus()
	 */
	public void setStatus(int status){
		// Integer codes from the server go through toStatus, so any unrecognised code becomes
		// UNKNOWN_ERROR rather than failing.
		this.status = ServiceStatus.toStatus(status);
	}
	
	/**
	 * Lấy ID của thuật toán gây ra dịch vụ tra cứu
	 *@return ID của thuật toán gây ra dịch vụ tra cứu
	 */
	public Integer getAlgo(){
		return algo;
	}
	
	/**
	 * Thiết lập thuật toán gây ra dịch vụ tra cứu
	 *@param algo ID của thuật toán gây ra dịch vụ tra cứu
	 */
	public void setAlgo(Integer algo){
		this.algo = algo;
	}
	
	public void getInstruction(int i){
		
	}
	
	/**
	 * Lấy thông tin về dịch vụ tra cứu có cung cấp lộ trình thay thế hay không.
	 *@return giá trị cho biết dịch vụ tra cứu có cung cấp lộ trình thay thế hay không.
	 */
	public boolean isAlternativeSupported(){
		// Chỉ hỗ trợ đối với vj dụ tìm kiếm như OSRM
		return (algo != null && algo == MapConfig.OSRM_ALGO);
	}
	
	/**
	 * Lấy thông tin về dịch vụ tra cứu có cung cấp các điểm qua hay không.
	 *@return giá trị cho biết dịch vụ tra cứu có cung cấp các điểm qua hay không.
	 */
	public boolean isWaypointsSupported(){
		// Chỉ hỗ trợ đối với vj dụ tìm kiếm như OSRM
		return (algo != null && algo == MapConfig.OSRM_ALGO);
	}
	
	/**
	 * Chuẩn hóa thông tin về các chỉ dẫn.
	 */
	public void _standardizeResult(){
		// No directions means nothing to normalise; this also covers failed requests.
		if (this.directions == null || this.directions.isEmpty()){
			return;
		}
		// With no algo, each instruction carries the name and distance of the leg before it. This
		// shifts them so each entry describes the leg that follows. Example: A(d1), B(d2), C(d3)
		// becomes Head-on(A, d1), A(B, d2), B(C, d3), C(C, 0).
		if (algo == null){
			// The inserted first entry starts on the first road and has no turn. Its distance is
			// filled in by the loop below.
			RoutingDirection dgoAhead = new RoutingDirection();
			dgoAhead.setDistance(0);
			dgoAhead.setIndex(0);
			// Takes the first road's name before any shifting, so it must run before the name
			// loop.
			dgoAhead.setName(directions.get(0).getName());
			dgoAhead.setRoundAbout(false);
			dgoAhead.setTurn(RoutingTurnOSRM.HEAD_ON);
			this.directions.add(0, dgoAhead);
			
			int num = this.directions.size();
			// Both loops run up to num - 1 because entry i reads from i + 1. The last entry keeps
			// its own name.
			for (int i = 1; i < num - 1; i++){
				this.directions.get(i).setName(this.directions.get(i + 1).getName());
			}
			for (int i = 0; i < num - 1; i++){
				this.directions.get(i).setDistance(this.directions.get(i + 1).getDistance());
			}
			// The last instruction is the arrival, so no distance remains after it.
			this.directions.get(num - 1).setDistance(0);
			
			
			// Cap nhat huong di co so voi huong di phia truoc
			for (int i = 1; i < directions.size(); i++)
			{
				// Starts at 1 so the inserted head-on entry keeps HEAD_ON.
				directions.get(i)._updateTurn(algo);
			}
		}
		else if (algo != 2){
			this.directions.get(0).setTurn(RoutingTurnOSRM.HEAD_ON);
		}
	}
	
	/**
	 * Quãng đường di chuyển của lộ trình thay thế, đơn vị là m. Quãng đường có thể
	 *được tính theo đường thẳng giữa 2 điểm hoặc theo tuyến đường đi tùy vào loại dịch vụ đang 
	 *sử dụng.
	 *@return quãng đường di chuyển từ điểm đầu đến điểm cuối, đơn vị là m
	 */
	public double getAlternativeLength() {
		return alternativeLength;
	}



	/**
	 * Thiết lập quãng đường di chuyển cho lộ trình thay thế.
	 *@param alternativeLength quãng đường di chuyển
	 *@see {@link #getAlternativeLength()}
	 */
	public void setAlternativeLength(double alternativeLength) { 
		this.alternativeLength = alternativeLength;
	}




	/**
	 * Thời gian đi của lộ trình chính, đơn vị là giây.
	 *@return thời gian di chuyển của lộ trình chính, đơn vị là giây
	 */
	public int getTotalTime() {
		return totalTime;
	}




	/**
	 * Thiết lập thời gian di chuyển cho lộ trình chính.
	 *@param totalTime thời gian di chuyển, đơn vị là giây
	 *@see {@link #getTotalTime()}
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}




	/**
	 * Thời gian đi của lộ trình thay thế, đơn vị là giây.
	 *@return thời gian di chuyển của lộ trình thay thế, đơn vị là giây
	 */
	public int getAlterTotalTime() {
		return alterTotalTime;
	}


	

	/**
	 * Thiết lập thời gian di chuyển cho lộ trình thay thế.
	 *@param alterTotalTime thời gian di chuyển, đơn vị là giây
	 *@see {@link #getAlterTotalTime()}
	 */
	public void setAlterTotalTime(int alterTotalTime) {
		this.alterTotalTime = alterTotalTime;
	}
	

	/**
	 * Mảng các điểm trên đường chỉ dẫn của lộ trình thay thế.
	 *@return mảng các tọa độ của các điểm trên đường đi của lộ trình thay thế
	 */
	public ArrayList<LatLng> getAlternativePath() {
		return alternativePath;
	}


	
	/**
	 * Thiết lập các tọa độ của các điểm trên đường đi của chỉ dẫn của lộ trình thay thế.
	 *@param alternativePath mảng các tọa độ trên đường đi của lộ trình thay thế
 	 *@see #getAlternativePath()
	 */
	public void setAlternativePath(ArrayList<LatLng> alternativePath) {
		this.alternativePath = alternativePath;
	}


	

	/**
	 * Các chỉ dẫn chỉ đường cho lộ trình thay thế.
	 *@return mảng các chỉ dẫn chỉ đường cho lộ trình thay thế
	 */
	public ArrayList<RoutingDirection> getAlterDirections() {
		return alterDirections;
	}




	/**
	 * Thiết lập các chỉ dẫn cho lộ trình thay thế.
	 *@param alterDirections các chỉ dẫn của lộ trình thay thế
 	 *@see #getAlterDirections()
	 */
	public void setAlterDirections(ArrayList<RoutingDirection> alterDirections) {
		this.alterDirections = alterDirections;
	}

	/**
	 * Lấy danh sách tên đường của tuyến chính.
	 *@return danh sách tên đường của tuyến chính.
	 */
	public HashSet<String> getNameMainPath() {
		return nameMainPath;
	}

	/**
	 * Thiết lập danh sách tên đường tuyến chính.
	 *@param nameMainPath danh sách tên đường tuyến chính.
	 */
	public void setNameMainPath(HashSet<String> nameMainPath) {
		this.nameMainPath = nameMainPath;
	}

	/**
	 * Lấy danh sách tên đường của tuyến thay thế
	 *@return danh sách tên đường của tuyến thay thế
	 */
	public HashSet<String> getNameSubPath() {
		return nameSubPath;
	}
	
	/**
	 * Thiết lập danh sách tên đường của tuyến thay thế. 
	 *@param nameSubPath danh sách tên đường của tuyến thay thế
	 */
	public void setNameSubPath(HashSet<String> nameSubPath) {
		this.nameSubPath = nameSubPath;
	}


	/**
	 * Thông tin về kết quả có lộ trình thay thế hay không.
	 *@return true nếu có lộ trình thay thế, false nếu không có
	 */
	public boolean isHasAlterPath() {
		return hasAlterPath;
	}


	/**
	 * Thiết lập thông tin có lộ trình thay thế hay không.
	 *@param hasAlterPath true nếu có lộ trình thay thế , false nếu không có
	 */
	public void setHasAlterPath(boolean hasAlterPath) {
		this.hasAlterPath = hasAlterPath;
	}

	/**
	 * Lấy vía point của tuyến phụ (nếu có,mặc định = NULL)
	 *@return ArrayList<LatLng>
	 */
	public ArrayList<LatLng> getSubWayPoints() {
		return subWayPoints;
	}

	
	/**
	 * Thiết lập các điểm đi qua (vía point) của tuyến thay thế
	 *@param subWayPoints
	 */
	public void setSubWayPoints(ArrayList<LatLng> subWayPoints) {
		this.subWayPoints = subWayPoints;
	}

	/**
	 * Turn codes used when normalising. HEAD_ON is the code set on the first instruction in
	 * _standardizeResult.
	 */
	public static class RoutingTurnOSRM{
		public static int HEAD_ON = 10;
		public static int GO_AHEAD = 1;
		public static int LEFT_LANE = 8;
		public static int RIGHT_LANE = 2;
		public static int TURN_LEFT = 7;
		public static int TURN_RIGHT = 3;
		public static int TWIST_LEFT = 6;
		public static int TWIST_RIGHT = 4;
		public static int TURN_BACK = 5;
		public static int TO_DESTINATION = 17;
	}
	
	/**
	 * A second set of turn codes with different numbering from RoutingTurnOSRM. GO_AHEAD and
	 * LEFT_LANE share 1.
	 */
	public static class RoutingTurn{
		public static int GO_AHEAD = 1;
		public static int LEFT_LANE = 1;
		public static int RIGHT_LANE = 2;
		public static int TURN_LEFT = 3;
		public static int TURN_RIGHT = 4;
		public static int TWIST_LEFT = 5;
		public static int TWIST_RIGHT = 6;
		public static int TURN_BACK = 7;
		public static int TO_DESTINATION = 8;
	}
}
