/*
 * Supplies the two pages of a settings ViewPager, using each page view as its own key object. The
 * constructor reads both tab titles from string resources and sets the page count from them.
 * instantiateItem builds a fresh page view for the requested position and adds it to the
 * container, and destroyItem removes it again.
 */
package com.jalrolix.vtracking.view.control;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

/**
 * Settings pager: the settings page, then the about page.
 */
public class SettingAppAdapter extends PagerAdapter{
	/**
	 * Set once from the number of titles, which is 2.
	 */
	int NumberOfPages;
    private final String[] TITLES;
    GlobalBaseActivity context;
    LinearLayout layoutContent; 
    PageSettingSystemAppView pageSettingSystemAppView;
    PageAboutAppView pageAboutAppView;
    OnEventControlListener listener;
    /**
     * This index builds the settings page; any other builds the about page. The other constants
     * have no page of their own here.
     */
    public final static int PAGER_SETTING_APP_LANGUAGE_VIEWW = 0;
    public final static int PAGER_ACCOUNT_INFO_VIEW = 1;
    public final static int PAGER_CHANGE_PASSWORD_VIEW = 2;


	public SettingAppAdapter(GlobalBaseActivity context, OnEventControlListener listener) {
    	this.context = context;
    	this.listener = listener;
          TITLES = new String[] { StringUtil.getString(R.string.TEXT_TITLE_TAB_SETTING_SYSTEM_APP),
                  StringUtil.getString(R.string.TEXT_TITLE_TAB_ABOUT_APP)};
          NumberOfPages = TITLES.length;
    }
  
    @Override
    public int getCount() {
          return NumberOfPages;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
          // instantiateItem returns the page view itself as the key, so an identity comparison is
          // enough.
          return view == object;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
          return TITLES[position];
    }
 
    @Override
    public void startUpdate(ViewGroup container) {
    	super.startUpdate(container);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	if (position == PAGER_SETTING_APP_LANGUAGE_VIEWW) {
    		// A new page view is created each time the pager asks, and the field keeps only the
    		// latest one. Only the settings page receives the listener.
    		pageSettingSystemAppView = new PageSettingSystemAppView(context, listener);
			layoutContent = pageSettingSystemAppView;
    	} else {
    		pageAboutAppView = new PageAboutAppView(context);
    		layoutContent = pageAboutAppView;
    	}
      
    	// Each page fills the whole pager in both directions.
    	layoutContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          container.addView(layoutContent);
          return layoutContent;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
          // Both page types are assigned to a LinearLayout field before being returned, so the
          // cast holds for objects this adapter produced.
          container.removeView((LinearLayout) object);
    }
}
