/*
 * Shows a date-based screen, titled with the FUEL string, for the one vehicle passed in the
 * launching intent, with five tabs (day, week, month, quarter, half) that share one selected date.
 * The date lives in `calendar` and is copied into previousDay/Month/Year by setTimeNow. The
 * previous and next buttons and the date picker change the calendar, then getFuelAgain rebuilds
 * the current tab's fragment. Tab switches go through onTabChanged, which records currentTab and
 * calls updateTab. updateTab clears the back stack and puts a new TabFuelFrag, carrying the tab
 * index, date parts and vehicle ID, into that tab's content container.
 */
package com.jalrolix.vtracking.view.main;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.CalendarUtil;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtracking.view.fragment.TabFuelFrag;
import com.jalrolix.vtrackingoto.R;

import java.util.Calendar;
import java.util.Date;

/**
 * @description Xem thong tin Tieu hao nhien lieu
 */
public class FuelView extends BaseActivity implements
        TabHost.OnTabChangeListener {
    /**
     * Vehicle ID taken from the intent's VehicleDTO and passed to every fragment as "VehicleID".
     */
    int vehicleID;
    String regisNo;
    VehicleDTO vehicleDto;
    private TabHost tabHost;
    Button btnDateChooser;
    /**
     * Index of the selected tab, 0 to 4 in the order setupTabFrag adds them; getFuelAgain switches
     * on it and updateTab sends it as "CurrentTab".
     */
    int currentTab;
    /**
     * The three previous* fields are the selected date's parts as read by setTimeNow; the month is
     * zero-based like Calendar.MONTH, so 5 March gives previousMonth 2.
     */
    int previousMonth = 0;
    int previousDay = 1;
    int previosYear = 0;
    /**
     * Holds the selected date and is the only value the navigation methods change; the previous*
     * fields are derived from it.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_view);

        initActionBar(false, R.drawable.fuel_white, StringUtil.getString(R.string.FUEL), false);

        // The launching intent must carry a serializable "VehicleDTO" extra; without extras
        // getExtras() returns null and this line throws.
        vehicleDto = (VehicleDTO) getIntent().getExtras().getSerializable("VehicleDTO");
        vehicleID = vehicleDto.getVehicleID();
        regisNo = vehicleDto.getRegisterNo();

        // findControl must run first because setupTabFrag uses the tabHost it assigns.
        findControl();
        setupTabFrag();
    }

    public void findControl() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // The listener is registered before setupTabFrag adds tabs, so when the first tab is added
        // TabHost selects it and calls onTabChanged, which loads the day fragment.
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(currentTab);
        btnDateChooser = (Button) findViewById(R.id.btnDateChooser);
        // Starts the selected date at the current time and shows it on the date button.
        Date currentDate = new Date(System.currentTimeMillis());
        calendar.setTime(currentDate);
        setTimeNow();
    }

    /**
     * Must run after every change to calendar, because updateTab reads the previous* fields and
     * not the calendar; skipping it would send the old date to the fragment.
     */
    public void setTimeNow() {
        previousDay = calendar.get(Calendar.DATE);
        previousMonth = calendar.get(Calendar.MONTH);
        previosYear = calendar.get(Calendar.YEAR);
        btnDateChooser.setText(CalendarUtil.getDateString(previosYear,
                previousMonth, previousDay));
    }

    private void setupTabFrag() {
        // setup() is required before addTab when the TabHost is found with findViewById rather
        // than hosted by a TabActivity.
        tabHost.setup();

        // Each tab's tag is its localized label; onTabChanged and getFuelAgain match on those same
        // strings.
        tabHost.addTab(newTab(StringUtil.getString(R.string.DATE),
                R.string.CANT_LOAD_MORE, R.id.tab_1));


        tabHost.addTab(newTab(StringUtil.getString(R.string.WEEK),
                R.string.APP_NAME, R.id.tab_2));


        tabHost.addTab(newTab(StringUtil.getString(R.string.MONTH),
                R.string.APP_NAME, R.id.tab_3));


        tabHost.addTab(newTab(StringUtil.getString(R.string.QUARTER),
                R.string.APP_NAME, R.id.tab_4));


        tabHost.addTab(newTab(StringUtil.getString(R.string.HALF),
                R.string.APP_NAME, R.id.tab_5));

        // Splits the screen width evenly across the tabs, for example 1080 px / 5 tabs = 216 px
        // each; integer division drops any remainder pixels.
        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        /*
         * Make sure tab fit to the screen
		 */
        int dp = d.getWidth(); // width of screen
        // in pixels, the unit of layout widths
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = dp
                    / tabHost.getTabWidget().getChildCount();
        }
    }

    /**
     * Calendar.add rolls over month and year, so stepping back from 1 March gives the last day of
     * February.
     */
    public void navigatePreviousDate(View v) {
        calendar.add(Calendar.DATE, -1);
        setTimeNow();
        getFuelAgain();
    }

    /**
     * Maps currentTab back to its tag and content container so the visible tab is rebuilt for the
     * new date; any index outside 0 to 4 does nothing.
     */
    public void getFuelAgain() {
        switch (currentTab) {
            case 0:
                updateTab(StringUtil.getString(R.string.DATE), R.id.tab_1,
                        StringUtil.getString(R.string.DATE));
                break;

            case 1:
                updateTab(StringUtil.getString(R.string.WEEK), R.id.tab_2,
                        StringUtil.getString(R.string.WEEK));
                break;
            case 2:
                updateTab(StringUtil.getString(R.string.MONTH), R.id.tab_3,
                        StringUtil.getString(R.string.MONTH));
                break;

            case 3:
                updateTab(StringUtil.getString(R.string.QUARTER), R.id.tab_4,
                        StringUtil.getString(R.string.QUARTER));
                break;

            case 4:
                updateTab(StringUtil.getString(R.string.HALF), R.id.tab_5,
                        StringUtil.getString(R.string.HALF));
                break;

            default:
                break;
        }
    }

    /**
     * Same as navigatePreviousDate but one day forward; 31 December becomes 1 January of the next
     * year.
     */
    public void navigateNextDate(View v) {
        calendar.add(Calendar.DATE, 1);
        setTimeNow();
        getFuelAgain();
    }

    /**
     * Inflates the tab indicator with the tabs container as parent only for layout parameters (not
     * attached); the tag doubles as the label text, and tabcontentid is the container that the
     * fragment is later placed in.
     */
    private TabHost.TabSpec newTab(String tag, int labelid, int tabcontentid) {
        View indicator = LayoutInflater.from(this).inflate(
                R.layout.tab,
                (ViewGroup) findViewById(android.R.id.tabs), false);
        TextView tvText = (TextView) indicator.findViewById(R.id.tvTab);
        tvText.setText(tag);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabcontentid);
        return tabSpec;
    }

    /**
     * Hands action 27 with an empty bundle to UserController to switch fragments, with this
     * activity as sender.
     */
    public void gotoTabFuel() {
        ActionEvent e = new ActionEvent();
        Bundle bundle = new Bundle();

        e.sender = this;
        e.viewData = bundle;
        e.action = 27;

        UserController.getInstance().handleSwitchFragment(e);
    }

    /**
     * Pops the whole back stack (null name with POP_BACK_STACK_INCLUSIVE) and clears the tag list
     * in GlobalInfo so both are emptied together.
     */
    public void removeAllInBackStack(FragmentManager fm) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GlobalInfo.getInstance().popAllTag();

    }

    /**
     * Builds the argument bundle from the current date fields, tab index and vehicle ID. It then
     * replaces the container with a new TabFuelFrag under tabId. All five branches do the same
     * thing, so a new fragment is created on every call and a date change always gives fresh
     * arguments. If tab_ matches no label, nothing is shown.
     */
    private void updateTab(String tabId, int placeholder, String tab_) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Clears the back stack before the replace so earlier tab fragments do not build up.
        removeAllInBackStack(fm);

        Bundle bundle = new Bundle();
        bundle.putInt("CurrentTab", currentTab);
        bundle.putInt("Day", previousDay);
        bundle.putInt("Month", previousMonth);
        bundle.putInt("Year", previosYear);
        bundle.putInt("VehicleID", vehicleID);

        if (tab_.equals(StringUtil.getString(R.string.DATE))) {
            if (fm.findFragmentByTag(tabId) == null) {
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            } else {
                ft.remove(fm.findFragmentByTag(tabId));
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            }

        } else if (tab_.equals(StringUtil.getString(R.string.WEEK))) {
            if (fm.findFragmentByTag(tabId) == null) {
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            } else {
                ft.remove(fm.findFragmentByTag(tabId));
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            }

        } else if (tab_.equals(StringUtil.getString(R.string.MONTH))) {
            if (fm.findFragmentByTag(tabId) == null) {
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            } else {
                ft.remove(fm.findFragmentByTag(tabId));
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            }

        } else if (tab_.equals(StringUtil.getString(R.string.QUARTER))) {
            if (fm.findFragmentByTag(tabId) == null) {
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            } else {
                ft.remove(fm.findFragmentByTag(tabId));
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            }


        } else if (tab_.equals(StringUtil.getString(R.string.HALF))) {
            if (fm.findFragmentByTag(tabId) == null) {
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            } else {
                ft.remove(fm.findFragmentByTag(tabId));
                TabFuelFrag reviewFrag = TabFuelFrag.newInstance(bundle);
                fm.beginTransaction()
                        .replace(placeholder, reviewFrag, tabId).commit();
            }

        }

    }

    /**
     * tabId is the tag given in newTab, that is, the localized label. currentTab is set before
     * updateTab so the bundle carries the new index.
     */
    @Override
    public void onTabChanged(String tabId) {

        if (StringUtil.getString(R.string.DATE).equals(tabId)) {
            currentTab = 0;
            updateTab(tabId, R.id.tab_1, StringUtil.getString(R.string.DATE));

        } else if (StringUtil.getString(R.string.WEEK).equals(tabId)) {
            currentTab = 1;
            updateTab(tabId, R.id.tab_2, StringUtil.getString(R.string.WEEK));

        } else if (StringUtil.getString(R.string.MONTH).equals(tabId)) {
            currentTab = 2;

            updateTab(tabId, R.id.tab_3, StringUtil.getString(R.string.MONTH));

        } else if (StringUtil.getString(R.string.QUARTER).equals(tabId)) {
            currentTab = 3;

            updateTab(tabId, R.id.tab_4, StringUtil.getString(R.string.QUARTER));

        } else if (StringUtil.getString(R.string.HALF).equals(tabId)) {
            currentTab = 4;

            updateTab(tabId, R.id.tab_5, StringUtil.getString(R.string.HALF));

        }
    }


    /**
     * Opens the picker on the currently selected date (month zero-based on both sides).
     */
    public void showDateChooser(View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Updates the shared calendar, then setTimeNow copies it into the date
                        // fields and getFuelAgain reloads the current tab with it.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        btnDateChooser.setText(CalendarUtil.getDateString(year,
                                monthOfYear, dayOfMonth));
                        setTimeNow();
                        getFuelAgain();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    /**
     * Model results and errors are left entirely to the base class.
     */
    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        super.handleModelViewEvent(modelEvent);
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        super.handleErrorModelViewEvent(modelEvent);
    }
}
