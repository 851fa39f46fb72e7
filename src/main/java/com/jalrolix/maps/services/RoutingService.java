package com.jalrolix.maps.services;

import android.os.AsyncTask;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dịch vụ chỉ đường cung cấp quãng đường và các hướng dẫn khi di chuyển từ điểm đầu đến điểm cuối.
 */
public class RoutingService {
	
	/** Tùy chọn khi gọi dịch vụ routing */
	private RoutingOptions options = new RoutingOptions();
	/**
	 * Substituted for any direction whose "name" is blank or whitespace only, so the name sets
	 * never hold an empty road name.
	 */
	private static String NO_NAME_ROAD = "Đường không tên";

	// ==============================================================
	// CONSTRUCTOR SECTION
	// ==============================================================
	public RoutingService() {
	}

	/**
	 *Hàm khởi tạo dịch vụ định vị.
	 *@param option tùy chọn sử dụng dịch vụ định vị
	 */
	public RoutingService(RoutingOptions option) {
		// A null option is ignored by setOptions, so the default RoutingOptions stays in place.
		setOptions(option);
	}

	// ==============================================================
	// SETTER & GETTER SECTION
	// ==============================================================
	/**
	 * Lấy tùy chọn hiện tại của dịch vụ định vị.
	 *@return tùy chọn hiện tại của dịch vụ định vị
	 */
	public RoutingOptions getOptions(){
		return this.options;
	}
	
	/** 
	 * Thiết lập tùy chọn cho dịch vụ định vị.
	 *@param options tùy chọn của dịch vụ định vị
	 */
	public void setOptions(RoutingOptions options){
		// Null is ignored rather than stored, so options is never null and the URL builder always
		// receives an options object.
		if (options != null){
			this.options = options;
		}
	}
	
	// ==============================================================
	// RECEIVE DATA SECTION
	// ==============================================================
	/**
	 * Lấy kết quả định vị dựa trên điểm bắt đầu và điểm đích.
	 *@param source điểm bắt đầu
	 *@param destination điểm đích
	 *@return kết quả định vị {@link RoutingServiceResult}
	 */
	public RoutingServiceResult routing(LatLng source, LatLng destination){		
		RoutingServiceResult routingResult = new RoutingServiceResult();
		// Starts as UNKNOWN_ERROR so any path below that sets no status still reports a failure
		// instead of null.
		routingResult.setStatus(ServiceStatus.UNKNOWN_ERROR);
		if (source == null || destination == null){
			routingResult.setStatus(ServiceStatus.INVALID_REQUEST);
		}
		else{
			String url = MapConfig.getRoutingURL(source, destination, this.options);
			String st = MapUtils.readDataFromServer(url);
			// An empty or missing server reply is reported as INVALID_REQUEST, the same as missing
			// coordinates.
			if (st == null || st.length() == 0){
				routingResult.setStatus(ServiceStatus.INVALID_REQUEST);
			}
			else{
				// Some replies come as a status, a comma, then a JSON object, instead of one JSON
				// object. This block folds the leading status into the object, e.g. `0,
				// {"path":"..."}` becomes `{"status":0,"path":"..."}`. It expects a comma before
				// the object and expects the text after the comma to start with '{', which
				// substring(1) drops. A reply with no comma, such as a plain error text, is left
				// for the parser below to reject.
				if (st.charAt(0) != '{' && st.indexOf(',') >= 0){
					String status = "";
					int i = 0;
					while (st.charAt(i) != ','){
						status += st.charAt(i);
						i++;
					}
					st = st.substring(i + 1).trim();
					st = "{\"status\":" + status + "," + st.substring(1);
				}
				try{
					JSONObject json = new JSONObject(st);
					// Both "status" and "path" must be present; a reply missing either is treated
					// as INVALID_REQUEST even if it parsed as JSON.
					if (json.has("status") && json.has("path")){
						routingResult.setStatus(json.getInt("status"));
						Integer algo = null;
						if (json.has("algo")){
							algo = json.getInt("algo");
						}
						// A non-OK status is kept as the server sent it, except under algo 2,
						// where every failure is collapsed to ERROR.
						if (routingResult.getStatus() != ServiceStatus.OK){
							/* Nếu thuật toán là 2 thì trả về trạng thái ERROR */
							if (algo != null && 2 == algo){
								routingResult.setStatus(ServiceStatus.ERROR);
							}
						}
						else{
							routingResult.setAlgo(algo);
							// Read with getLong, so any fraction of a metre in "length" is dropped
							// before it is stored as a double.
							double length = json.getLong("length");
							routingResult.setLength(length);
							int totalTime = json.getInt("time");
							routingResult.setTotalTime(totalTime);
							String strPath = json.getString("path");
							// The path encoding depends on algo, so algo must be read before the
							// path is decoded.
							ArrayList<LatLng> path = parsePath(strPath, algo);
							routingResult.setPath(path);
							if (json.has("directions")){
								JSONArray array = json.getJSONArray("directions");
								ArrayList<RoutingDirection> directions = parseDirection(array);
								routingResult.setDirections(directions);
								// The road-name set is built from the parsed directions, so it is
								// only set when "directions" is present.
								HashSet<String> nameMainPath = parsePathName(directions);
								routingResult.setNameMainPath(nameMainPath);
							}							
							if (json.has("via_points")){
								JSONArray array = json.getJSONArray("via_points");
								ArrayList<LatLng> waypoints = parseWaypoints(array);
								routingResult.setWaypoints(waypoints);
							}
							
							// Lay thong tin tuyen phu
							JSONArray arrSubPath = json.optJSONArray("alternative_geometries");
							// Only the first alternative is used. Its geometry, instructions and
							// summary are all taken from index 0 of their arrays, so the three
							// arrays must line up.
							if (arrSubPath != null && arrSubPath.length() > 0){
								String strSubPath = arrSubPath.getString(0); // Lay toa do tuyen thu
								ArrayList<LatLng> subPath = parsePath(strSubPath, algo);
								routingResult.setAlternativePath(subPath);
								routingResult.setHasAlterPath(true);

								JSONArray subDirection = json.getJSONArray("alternative_instructions");
								subDirection = subDirection.getJSONArray(0);
								ArrayList<RoutingDirection> subDirections = parseDirection(subDirection);
								routingResult.setAlterDirections(subDirections);
								HashSet<String> nameSubPath = parsePathName(subDirections);
								routingResult.setNameSubPath(nameSubPath);
								
								// Lay thong tin tong quat tuyen thu
								JSONArray summaries = json.getJSONArray("alternative_summaries");
								// Like the main length, the alternative distance is read with
								// getLong and loses any fraction.
								JSONObject objSum = summaries.getJSONObject(0); // get sub route
								int subTime = objSum.getInt("total_time");
								double subLength = objSum.getLong("total_distance");
								routingResult.setAlterTotalTime(subTime);
								routingResult.setAlternativeLength(subLength);
								
							}
						}
					}
					else{
						routingResult.setStatus(ServiceStatus.INVALID_REQUEST);
					}	
				}
				catch (Exception ex){
					// Any JSON or parsing failure in the block above ends as ERROR, discarding
					// whatever fields were already filled in.
					ex.printStackTrace();
					routingResult.setStatus(ServiceStatus.ERROR);
				}
				if (routingResult != null) {			
					// Runs after both success and failure. It returns at once when no directions
					// were set.
					routingResult._standardizeResult(); // Chuẩn hóa kết quả vì hướng dẫn trong các dịch vụ là khác nhau
				}
			}
		}
		return routingResult;
	}
	
	/**
	 * Lấy kết quả định vị dựa trên điểm bắt đầu và điểm đích, không block thread UI. Thực hiện trong 1 Task.
	 *@param source điểm bắt đầu
	 *@param destination điểm đích
	 *@param listener đối tượng lắng nghe sự kiện khi thực hiện task
	 */
	public void routing(LatLng source, LatLng destination, RoutingServiceListener listener){
		RoutingServiceTask task = new RoutingServiceTask(this, listener);
		// The two points are passed as AsyncTask parameters; doInBackground reads them back by
		// position, source first.
		task.execute(source, destination);
	}
		
	/**
	 * Trích xuất tọa độ của các điểm trên tuyến đường thành dãy các điểm.
	 *@param str kết quả trả về từ server
	 *@return dãy các điểm trên tuyến đường
 	 */
	private ArrayList<LatLng> parsePath(String str, Integer algo){
		if (str == null || str.length() == 0){
			return null;
		}
		ArrayList<LatLng> arr = null;
		// OSRM_ALGO paths are decoded as OSRM polylines at precision 5. Every other value,
		// including a missing algo, uses the configured point encoding.
		if ((algo != null) && (algo == MapConfig.OSRM_ALGO))
			arr = MapUtils.decodePointsOSRM(str, 5.0);
		else
			arr = MapUtils.decodePoints(str, MapConfig.ENCRYPT_POINT_TYPE);
		return arr;
	}

	/**
	 * Trích xuất các chỉ dẫn dưới dạng số có dạng {@link RoutingServiceResult.RoutingTurn} 
	 *@param array mảng dữ liệu JSON các chỉ dẫn
	 *@return dãy các chỉ dẫn chỉ đường
 	 */
	private ArrayList<RoutingDirection> parseDirection(JSONArray array){
		// Null and empty both give null, not an empty list. If any element fails to parse, the
		// whole list is dropped and null is returned.
		if (array == null || array.length() == 0){
			return null;
		}
		ArrayList<RoutingDirection> directions = new ArrayList<RoutingDirection>();
		RoutingDirection direction = null;
		int num = array.length();
		for (int i = 0; i < num; i++){
			try{
				JSONObject json = array.getJSONObject(i);
				direction = parseDirection(json);
				// Null results are skipped. A single bad field already returns null, so a failed
				// parse is never added.
				if (direction != null){
					directions.add(direction);
				}
			}
			catch (JSONException ex){
				return null;
			}
		}
		return directions;		
	}
	
	/**
	 * Trích xuất tên đường từ mảng các chỉ dẫn
	 *@param arr mảng các chỉ dẫn
	 *@return tên đường
 	 */
	private HashSet<String> parsePathName(ArrayList<RoutingDirection> arr) {
		// Duplicates collapse, so the set holds each road name once, in no particular order.
		HashSet<String> setName = new HashSet<String>();
		for (RoutingDirection rd : arr) {
			setName.add(rd.getName());
		}
		return setName;
	}
		
	/**
	 * Trích xuất các điểm quan trọng (vía point) của tuyến đường
	 *@param array mảng dữ liệu JSON các điểm quan trọng của tuyến đường
	 *@return dãy các điểm quan trọng của tuyến đường
 	 */
	private ArrayList<LatLng> parseWaypoints(JSONArray array){
		// The first and last points are the route ends, so fewer than three entries leave no
		// intermediate waypoint and give null.
		if (array == null || array.length() < 3){
			return null;
		}
		int num = array.length();
		ArrayList<LatLng> listWaypoints = new ArrayList<LatLng>();
		for (int i = 1; i < num - 1; i++){// Bỏ điểm bắt đầu và kết thúc
			try{
				JSONArray point = array.getJSONArray(i);
				// Each entry is read as a [lat, lng] pair, in that order.
				LatLng waypoint = new LatLng(point.getDouble(0), point.getDouble(1));
				listWaypoints.add(waypoint);
			}
			catch (JSONException ex){
				return null;
			}
		}
		return listWaypoints;
	}
	
	/**
	 * Trích xuất thông tin về một chỉ dẫn
	 *@param object object JSON chứa thông tin về chỉ dẫn
	 *@return chỉ dẫn
 	 */
	private RoutingDirection parseDirection(JSONObject object){
		RoutingDirection direction = null;
		if (object == null){
			return null;
		}
		// Fields missing from the JSON keep RoutingDirection's defaults. A field of the wrong type
		// makes the whole direction null.
		direction = new RoutingDirection();
		try{
			if (object.has("name")){
				String name = object.getString("name");
				if(name==null || name.trim().length()==0){
					name = NO_NAME_ROAD;
				}
				direction.setName(name);
			}
			if (object.has("distance")){
				direction.setDistance(object.getDouble("distance"));
			}
			if (object.has("turn")){
				direction.setTurn(object.getInt("turn"));
			}
			if(object.has("roundAbout")){
				direction.setRoundAbout(object.getBoolean("roundAbout"));
			}
			if (object.has("index")){
				direction.setIndex(object.getInt("index"));
			}
		}
		catch (JSONException ex){
			return null;
		}
		return direction;
	}

	// ==============================================================
	// AsyncTask SECTION
	// (non-UI THREAD)
	// ==============================================================
	/** 
	 * Interface của các phương thức sẽ bắt sự kiện khi thực hiện task. Do task thực hiện không block thread UI nên cần
	 * bắt khi task kết thúc.
	 */
	public static interface RoutingServiceListener{
		/**
		 * Phương thức sẽ gọi khi bắt đầu gọi dịch vụ.
		 *@param service đối tượng dịch vụ
		 */
		public void onRoutingServicePreProcess(RoutingService service);
		/**
		 * Phương thức sẽ gọi khi kết thúc gọi dịch vụ.
		 *@param result kết quả nhận được từ server
		 */
		public void onRoutingServiceCompleted(RoutingServiceResult result);
	}
	
	/**
	 * Task chỉ đường. Thực hiện task không block thread UI.
	 */
	protected class RoutingServiceTask extends AsyncTask<Object, Void, RoutingServiceResult>{
		private RoutingService mService;
		private RoutingServiceListener mListener;
		
		/**
		 * Hàm khởi tạo task.
		 *@param service đối tượng dịch vụ
		 *@param listener đối tượng lắng nghe sự kiện khi task thực hiện 
		 */
		public RoutingServiceTask(RoutingService service, RoutingServiceListener listener) {
			this.mService = service;
			this.mListener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			if (mListener != null){
				// Runs on the UI thread before the request starts.
				mListener.onRoutingServicePreProcess(mService);
			}
		}
		
		@Override
		protected RoutingServiceResult doInBackground(Object... params) {
			RoutingServiceResult result = new RoutingServiceResult();
			// Guards against execute() being called with fewer than the two expected points.
			if (params.length < 2){
				result.setStatus(ServiceStatus.INVALID_REQUEST);
				return result;
			}
			LatLng source = (LatLng)params[0];
			LatLng destination = (LatLng)params[1];
			if (source == null || destination == null){
				result.setStatus(ServiceStatus.INVALID_REQUEST);
				return result;
			}
			// Runs the blocking request on the background thread. The result is always non-null
			// when it reaches onPostExecute.
			result = mService.routing(source, destination);
			return result;
		}
		
		@Override
		protected void onPostExecute(RoutingServiceResult result) {
			if (mListener != null){
				// Called on the UI thread, including for failed results, so the listener must
				// check the status.
				mListener.onRoutingServiceCompleted(result);
			}
		}
	}
	
}
