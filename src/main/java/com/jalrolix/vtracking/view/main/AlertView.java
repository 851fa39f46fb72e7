/*
 * Screen listing alerts page by page from AlertController. onCreate binds views, then
 * initContentView sends action 29 with the current page number. handleModelViewEvent appends each
 * page to one shared list backing the adapter, and onScroll asks for the next page once the last
 * row shows. isLoad and the list's enabled state keep only one page request in flight. A
 * ViewSwitcher flips between the list and a text view when nothing has loaded. Read state is kept
 * in SharedPreferences keyed by alert id.
 */
package com.jalrolix.vtracking.view.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.AlertController;
import com.jalrolix.vtracking.dto.AlertDTO;
import com.jalrolix.vtracking.dto.view.AlertViewDTO;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.control.AlertAdapter;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class AlertView extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	ViewSwitcher vswAlert;
	static AlertView instace;
	ListView lstAlert;
	List<AlertDTO> lstAlertDTO;
	AlertAdapter adapter;
	/**
	 * True while no page request is pending; onScroll clears it, and both the success and the
	 * error handler set it again.
	 */
	boolean isLoad = true;
	AlertViewDTO alertViewDto;
	TextView tvLoadMore;
	/**
	 * One-based number of the page to request, raised before each next-page request.
	 */
	int pageRequest = 1;
	/**
	 * Once true, initContentView skips the progress dialog, so later pages show only the
	 * tvLoadMore footer.
	 */
	boolean isLoadContinue = false;

	public static AlertView getInstace() {
		if (instace == null) {
			instace = new AlertView();
		}
		return instace;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_view);
		initActionBar(false, R.drawable.warning_white,
				StringUtil.getString(R.string.TEXT_ALERT), false);
		findControl();
		initContentView();
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch (actionEvent.action) {
		case 29:
			closeProgressDialog();
			alertViewDto = (AlertViewDTO) modelEvent.getModelData();
			// A non-empty page first moves the switcher back from the empty-message text view to
			// the list.
			if (alertViewDto.getLstAlertDTOs().size() > 0) {
				if (vswAlert.getCurrentView() instanceof TextView) {
					vswAlert.showPrevious();
				}

				// Pages accumulate in the same list the adapter wraps, so the adapter is built
				// once and each later page only needs notifyDataSetChanged.
				lstAlertDTO.addAll(alertViewDto.getLstAlertDTOs());
				if (adapter == null) {
					adapter = new AlertAdapter(this, R.layout.alert_row,
							lstAlertDTO);
					lstAlert.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// The scroll listener is attached only after a non-empty page, so onScroll never
				// reads a null alertViewDto.
				lstAlert.setOnScrollListener(this);
				tvLoadMore.setVisibility(View.GONE);
			} else {
				// An empty page shows the empty message only if nothing was loaded before; an
				// empty later page leaves the list as it is.
				if (lstAlertDTO.size() == 0) {
					if (!(vswAlert.getCurrentView() instanceof TextView)) {
						vswAlert.showNext();
					}
				}
			}
			isLoad = true;
			lstAlert.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch (actionEvent.action) {
		// On failure of a next page the page counter is rolled back, so the next scroll asks for
		// the same page again.
		case 29:
			closeProgressDialog();
			if (pageRequest > 1) {
				pageRequest--;
			}
			tvLoadMore.setVisibility(View.GONE);
			isLoad = true;
			lstAlert.setEnabled(true);
			break;
		default:
			break;
		}
		// The base handler still runs for every action, after the page-specific cleanup.
		super.handleErrorModelViewEvent(modelEvent);
	}

	public void findControl() {
		// The backing list is created before the first request, because the response handler
		// appends to it.
		lstAlertDTO = new ArrayList<AlertDTO>();
		lstAlert = (ListView) findViewById(R.id.lstAlert);
		lstAlert.setOnItemClickListener(this);
		vswAlert = (ViewSwitcher) findViewById(R.id.vswAlert);
		tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
	}

	public void initContentView() {
		if (!isLoadContinue) {
			showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
		}
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 29;
		Bundle bundle = new Bundle();
		bundle.putInt("Page", pageRequest);
		actionEvent.viewData = bundle;
		isShowSessionTimeout = false;
		// The request goes to the singleton AlertController with this activity as sender, and the
		// answer comes back through the handlers above.
		actionEvent.isBlockRequest = true;
		actionEvent.sender = this;
		AlertController.getInstance().handleViewEvent(actionEvent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the last row becomes visible
		if (lstAlert.getLastVisiblePosition() + 1 == totalItemCount) {
			// Without this guard, the repeated onScroll calls made while the last row stays
			// visible would each request another page; 20 rows with the last visible at position
			// 19 gives 19 + 1 == 20 and triggers one load.
			if (isLoad) {
				if (!alertViewDto.isLastPage()) {
					isLoad = false;
					tvLoadMore.setVisibility(View.VISIBLE);
					isLoadContinue = true;
					pageRequest++;
					initContentView();
					// The list stays disabled until a success or error response enables it again.
					lstAlert.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * marks the loaded alerts as read
	 *
	 * */
	public void saveReadAlert() {
		// Mode 0 is a private preferences file; each alert is stored under "lstAlert" plus its id,
		// and a per-group counter sits under "lstAlertSize" plus the current group.
		SharedPreferences sharedPreferences = getSharedPreferences("lstAlert",
				0);
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		SessionManager session = GlobalInfo.getInstance()
				.getSessionManager();
		int lstAlertSize = sharedPreferences.getInt("lstAlertSize"
				+ session.getCurrentGroup(), 0);
		// Only the most recently received page in alertViewDto is covered, and only ids not
		// already stored raise the counter, so repeated calls do not double count: a count of 3
		// with one known and one new id becomes 4.
		for (int i = 0; i < alertViewDto.getLstAlertDTOs().size(); i++) {
			String key = "lstAlert"
					+ alertViewDto.getLstAlertDTOs().get(i).getAlertId();
			String idExisted = sharedPreferences.getString(key, null);
			if (idExisted == null) {
				prefsPrivateEditor
						.putString(key, alertViewDto.getLstAlertDTOs().get(i)
								.getAlertId());
				lstAlertSize++;
			}
		}
		prefsPrivateEditor.putInt("lstAlertSize" + session.getCurrentGroup(),
				lstAlertSize);
		// commit writes synchronously before returning.
		prefsPrivateEditor.commit();
	}

	/**
	 * checks whether the alert was already read
	 *
	 * @param alertID
	 * @return boolean
	 */
	public boolean checkExistedAlertByID(String alertID) {
		SharedPreferences sharedPreferences = getSharedPreferences("lstAlert",
				0);
		String key = "lstAlert" + alertID;
		// Only the key's presence matters; the stored value is not compared with alertID.
		String idExisted = sharedPreferences.getString(key, null);
		if (idExisted != null) {
			return true;
		}
		return false;
	}

	/**
	 * sets the read state of every loaded alert
	 */
	public void checkAllAlert() {
		// Like saveReadAlert, this walks only the latest page held in alertViewDto, so it needs a
		// response to have arrived.
		for (int i = 0; i < alertViewDto.getLstAlertDTOs().size(); i++) {
			String alertID = alertViewDto.getLstAlertDTOs().get(i).getAlertId();
			alertViewDto.getLstAlertDTOs().get(i).setRead(checkExistedAlertByID(alertID));
		}
	}

}
