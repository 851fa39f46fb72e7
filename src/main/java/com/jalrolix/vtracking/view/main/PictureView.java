/*
 * Shows a paged grid of one vehicle's pictures for a chosen day. onCreate reads the vehicle from
 * the intent, and getPictures sends action 33 to PictureController with the vehicle id, a yyyyMMdd
 * date and a page number. handleModelViewEvent receives the reply, switches between the grid and
 * the empty-state text, and calls setDataPicture to build, replace or extend the adapter. The
 * shared fields pageRequest, isLoad, isPullDown, isReset and isLoadContinue decide which of these
 * happens: pull-down and date changes restart at page 1, while scrolling to the end asks for the
 * next page. Tapping a picture passes the whole loaded list to the detail screen.
 */
package com.jalrolix.vtracking.view.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.CalendarUtil;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.PictureController;
import com.jalrolix.vtracking.dto.PictureDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.PictureViewDTO;
import com.jalrolix.vtracking.utils.CompatibilityUtil;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.control.PictureAdapter;
import com.jalrolix.vtracking.view.control.pulltorefresh.PullToRefreshBase;
import com.jalrolix.vtracking.view.control.pulltorefresh.PullToRefreshGridView;
import com.jalrolix.vtrackingoto.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PictureView extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	GridView gvImages;
	List<Integer> alThumbIds;
	DisplayImageOptions options;
	PictureAdapter pictureAdapter;
	TextView tvLoadMore;
	Button btnDateChooser;
	ViewSwitcher vswPhoto;
	/**
	 * Blocks a second next-page request while one is in flight: onScroll clears it, and it is set
	 * again when a reply or an error arrives.
	 */
	boolean isLoad = true;
	/**
	 * Month is zero-based as in Calendar.MONTH, so getPictures adds 1 before formatting.
	 */
	int previousMonth = 0;
	int previousDay = 1;
	int previosYear = 0;
	/**
	 * Holds the selected day; every date change edits this calendar first and then copies it into
	 * the three fields through setTimeNow.
	 */
	Calendar calendar = Calendar.getInstance();
	GridView mGridView;
	boolean isPullDown = false;
	PullToRefreshGridView mPullRefreshGridView;
	PictureViewDTO pictureViewDTO;
	/**
	 * Replaced in onCreate by the id of the VehicleDTO passed in the intent.
	 */
	int vehicleID = 1542;
	String regNo;
	List<PictureDTO> lstPictureDTO;
	int pageRequest = 1;
	/**
	 * Once a next page has been requested, later getPictures calls skip the progress dialog unless
	 * isReset is set.
	 */
	boolean isLoadContinue = false;
	/**
	 * Tells setDataPicture that the next reply belongs to a new date and must replace the list
	 * instead of being appended.
	 */
	boolean isReset = false;
	private VehicleDTO vehicleDto;
	
	static final int MENU_SET_MODE = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view);
		initActionBar(false, R.drawable.actionbar_picture_icon, StringUtil.getString(R.string.PICTURE), false);
		// The launching intent must carry a VehicleDTO under the key "VehicleDTO".
		vehicleDto = (VehicleDTO)getIntent().getExtras().getSerializable("VehicleDTO");
		vehicleID = vehicleDto.getVehicleID();
		regNo = vehicleDto.getRegisterNo();
		findControl();
		getPictures();
		initImageLoader(getApplicationContext());
	}
	/**
	 *  Init image loader config
	 */
	public static void initImageLoader(Context context) {
		// Memory cache uses an eighth of the maximum heap
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		MemoryCacheAware<String, Bitmap> memoryCache;
		// API 8 and later get LruMemoryCache, older devices get LRULimitedMemoryCache; with a 64
		// MB heap limit either cache gets 8 MB.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Decoding threads run two steps below normal priority so they yield to the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.memoryCache(memoryCache);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO loads the most recently queued image first, so cells that just scrolled into view
        // are served before older ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.enableLogging();
        ImageLoader.getInstance().init(config.build());
    }
	
	public void findControl(){
		// Display image options for our image loader
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		vswPhoto = (ViewSwitcher)findViewById(R.id.vswPhoto);
	
		// Setting date chooser current date
		btnDateChooser = (Button)findViewById(R.id.btnDateChooser);
		
		// The screen starts on today; setTimeNow needs btnDateChooser found first because it
		// writes the button text.
		Date currentDate = new Date(System.currentTimeMillis());
		calendar.setTime(currentDate);
		setTimeNow();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// check device is tablet
		if(CompatibilityUtil.isTablet(this))
			mGridView.setColumnWidth(200);
		
		tvLoadMore = (TextView)findViewById(R.id.tvLoadMore);
	}
	
	/**
	 * Set date
	 */
	public void setTimeNow(){
		// Copies the selected day into the fields that getPictures formats and shows it on the
		// date button.
		previousDay	= calendar.get(Calendar.DAY_OF_MONTH);
		previousMonth = calendar.get(Calendar.MONTH);
		previosYear = calendar.get(Calendar.YEAR);
		btnDateChooser.setText(CalendarUtil.getDateString(previosYear, previousMonth, previousDay));
	}
	
	/**
	 * Set data for picture
	 */
	public void setDataPicture() {
		
		// pull refresh grid view
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageRequest = 1;
				isPullDown = true;
				getPictures();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		 // Four cases: the first reply creates the adapter and attaches the listeners; a pull-down
		 // reply replaces the list only when it is non-empty; a plain next page is appended; a
		 // date reset replaces the list even when empty.
		 if(pictureAdapter == null){
			lstPictureDTO = pictureViewDTO.getLstPicture();
			pictureAdapter = new PictureAdapter(this, 0, lstPictureDTO, options);
			mGridView.setAdapter(pictureAdapter);
			mGridView.setOnScrollListener(this);
			mGridView.setOnItemClickListener(this);
		}else if(isPullDown){
			isPullDown = false;
			if (pictureViewDTO.getLstPicture().size() > 0 ) {
				lstPictureDTO = pictureViewDTO.getLstPicture();
				pictureAdapter = null;
				pictureAdapter = new PictureAdapter(this, 0, lstPictureDTO, options);
				mGridView.setAdapter(pictureAdapter);
			}
		}else if(isReset == false){
			// The adapter was built on lstPictureDTO, so appending to it and notifying shows the
			// new page under the old ones.
			lstPictureDTO.addAll(pictureViewDTO.getLstPicture());
			pictureAdapter.notifyDataSetChanged();
		}else{
			lstPictureDTO = pictureViewDTO.getLstPicture();
			pictureAdapter = null;
			pictureAdapter = new PictureAdapter(this, 0, lstPictureDTO, options);
			mGridView.setAdapter(pictureAdapter);
			isReset = false;
		}
		// Re-enables onScroll paging now that the reply has been applied.
		isLoad = true;
	}

	public void getPictures() {
		// The full dialog shows for the first load and for date resets; next-page loads show only
		// tvLoadMore.
		if(isLoadContinue == false || isReset)
			showProgressDialog(StringUtil.getString(R.string.LOADING));
		isShowSessionTimeout = false;
		ActionEvent e = new ActionEvent();
		Bundle extras = new Bundle();
		extras.putInt("VehicleID", vehicleID);
		// Capture date as yyyyMMdd
		String time = String.valueOf(previosYear) + String.format("%02d", (previousMonth + 1)) + String.format("%02d", previousDay);
		extras.putString("CaptureDate",time);
		extras.putInt("RequestPage", pageRequest);
		e.sender = this;
		e.viewData = extras;
		// The reply comes back with the same code 33 to handleModelViewEvent or
		// handleErrorModelViewEvent.
		e.action = 33;
		PictureController.getInstance().handleViewEvent(e);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // True once the last item is visible; with 20 items, that is when the last visible
        // position is 19. pictureViewDTO is set here, because this listener is only attached in
        // setDataPicture.
        if (mGridView.getLastVisiblePosition() + 1 == totalItemCount) {
        	if (isLoad && !pictureViewDTO.isLastPage()) {
				// Cleared before the request so the many scroll callbacks that follow do not ask
				// for the same page again.
				isLoad = false;
				tvLoadMore.setVisibility(View.VISIBLE);
				isLoadContinue = true;
				pageRequest++;
				isReset = false;
				mGridView.setEnabled(false);
				getPictures();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		goToPictureDetailView(position);
	}
	/**
	 * Go to picture detail view using Action
	 */
	public void goToPictureDetailView(int currentIndex) {
		ActionEvent e = new ActionEvent();
		Bundle extras = new Bundle();
		extras.putInt("VehicleID", vehicleID);
		extras.putString("VehiclerRegisterNo", regNo);
		extras.putInt("Index", currentIndex);
		// Sends every picture loaded so far; Index is the tapped position in that same list.
		extras.putSerializable("PictureViewDTO", (Serializable) lstPictureDTO);
		e.sender = this;
		e.viewData = extras;
		e.action = 21;
		PictureController.getInstance().handleSwitchActivity(e);
	}
	
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch(actionEvent.action){
		case 33:
			pictureViewDTO = (PictureViewDTO) modelEvent.getModelData();
			// An empty reply shows the TextView child of the switcher and a non-empty one shows
			// the grid again; the instanceof checks keep a repeat reply from flipping the view
			// twice.
			if (pictureViewDTO.getLstPicture().size() == 0) {
				if (vswPhoto.getCurrentView() instanceof TextView == false) {
					vswPhoto.showNext();
				}
			} else if (vswPhoto.getCurrentView() instanceof TextView) {
				vswPhoto.showPrevious();
			}
			setDataPicture();
			// Ends every loading state started by getPictures and onScroll: hides the load-more
			// text, stops the refresh indicator and re-enables the grid.
			tvLoadMore.setVisibility(View.INVISIBLE);
			mPullRefreshGridView.onRefreshComplete();
			mGridView.setEnabled(true);
			closeProgressDialog();
			break;
		default:
			
			break;
		}
		super.handleErrorModelViewEvent(modelEvent);
	}
	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch(actionEvent.action){
		case 33:
			closeProgressDialog();
			isLoad = true;
			// A failed next page is asked for again on the next scroll, and the next reply after
			// a failed pull-down is handled as a page again.
			if (!isPullDown && pageRequest > 1) {
				pageRequest--;
			}
			isPullDown = false;
			tvLoadMore.setVisibility(View.GONE);
			mPullRefreshGridView.onRefreshComplete();
			isReset = false;
			mGridView.setEnabled(true);
			break;
		default:
			break;
		}
		super.handleErrorModelViewEvent(modelEvent);
	}
	
	public void chooseFromDate(){
		// The dialog opens on the currently selected day; picking a date restarts at page 1 with
		// isReset so the reply replaces the grid.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
				setTimeNow();
				isReset = true;
				pageRequest = 1;
				getPictures();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	public void showDateChooser(View view){
		chooseFromDate();
	}
	
	public void navigatePreviousDate(View view){
		// Calendar.add rolls across months and years, so the first of a month goes back to the
		// last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		setTimeNow();
		isReset = true;
		pageRequest = 1;
		// Stops image tasks still running for the old day before the new request.
		ImageLoader.getInstance().stop();
		removeAllProcessingRequest();
		getPictures();
		// Shows the grid at once; the reply switches back to the empty text if the new day has no
		// pictures.
		if (vswPhoto.getCurrentView() instanceof TextView) {
			vswPhoto.showPrevious();
		}
	}
	
	public void navigateNextDate(View view){
		// Same steps as navigatePreviousDate, one day forward.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		setTimeNow();
		isReset = true;
		pageRequest = 1;
		ImageLoader.getInstance().stop();
		removeAllProcessingRequest();
		getPictures();
		if (vswPhoto.getCurrentView() instanceof TextView) {
			vswPhoto.showPrevious();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties both the disk and the memory image caches of the shared loader when this screen
		// is destroyed.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
