/*
 * Fragment that inflates a layout holding a TabHost, fills it with five tabs whose content views
 * already live in that layout, and then sizes every tab indicator to an equal share of the screen
 * width. onAttach keeps the host activity, which setupTabFrag later uses for the window service
 * and resources. onCreateView must set viewRoot and tabHost before setupTabFrag and newTab run,
 * because both read those fields.
 */
package com.jalrolix.vtracking.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;

import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseFragment;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtrackingoto.R;

public class TabMainFrag extends BaseFragment implements TabHost.OnTabChangeListener {
	public static final String TAG = TabMainFrag.class.getName();
	private View viewRoot;
	private TabHost tabHost;
	GlobalBaseActivity parent;

	/**
	 * Creates a new instance
	 *
	 * @param bundle
	 *            Bundle inputs data
	 */
	public static TabMainFrag newInstance(Bundle bundle) {
		// Arguments are attached here, before the fragment is added, which is when setArguments
		// must be called.
		TabMainFrag tabFrag = new TabMainFrag();
		tabFrag.setArguments(bundle);
		return tabFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a GlobalBaseActivity or this cast throws ClassCastException; the
		// reference is used later when the tabs are sized.
		parent = (GlobalBaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		viewRoot = (ViewGroup) inflater.inflate(R.layout.grap_main_view,
				container, false);
		tabHost = (TabHost) viewRoot.findViewById(android.R.id.tabhost);
		setupTabFrag();
		return viewRoot;
	}

	@SuppressWarnings("deprecation")
	private void setupTabFrag() {
		// A TabHost found by id, rather than one owned by a TabActivity, needs setup() before the
		// first addTab or adding a tab fails.
		tabHost.setup();
		// Each content id from tab_1 to tab_5 must name a view inside grap_main_view, since
		// setContent(int) looks the view up in the TabHost.
		tabHost.addTab(newTab(StringUtil.getString(R.string.APP_NAME),
				R.string.CANT_LOAD_MORE, R.id.tab_1));
		tabHost.addTab(newTab(StringUtil.getString(R.string.APP_NAME),
				R.string.APP_NAME, R.id.tab_2));
		tabHost.addTab(newTab(StringUtil.getString(R.string.APP_NAME),
				R.string.APP_NAME, R.id.tab_3));
		tabHost.addTab(newTab(StringUtil.getString(R.string.APP_NAME),
				R.string.APP_NAME, R.id.tab_4));
		tabHost.addTab(newTab(StringUtil.getString(R.string.APP_NAME),
				R.string.APP_NAME, R.id.tab_5));
		Display display = ((WindowManager) parent.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Resources r = parent.getResources();
		DisplayMetrics dis = r.getDisplayMetrics();
		// Width in pixels, the unit of layout widths.
		int screePixel = display.getWidth();
		// Each tab gets an equal share; with 1080 and 5 tabs, each is 216 wide, and the remainder
		// is dropped.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// The widths are set after all tabs are added, so the child count is 5 here; with no
			// tabs the loop body never runs, so there is no division by zero.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (screePixel / tabHost
					.getTabWidget().getChildCount());
		}
	}

	/**
	 * set view tab map
	 *
	 * @param tag
	 *            name tag
	 * @param labelId
	 *            id name title tab
	 * @param tabContentId
	 *            id view
	 * @return TabSpec
	 */
	@SuppressWarnings("deprecation")
	private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
		// The tab widget is passed as parent only so the indicator's root layout params are
		// resolved; with false it is not attached here, and addTab adds it.
		View indicator = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab,
				(ViewGroup) viewRoot.findViewById(android.R.id.tabs), false);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	@Override
	public void onTabChanged(String tabId) {

	}
}
