/*
 * Inflates the about layout into this view and fills its version text once, when the view is
 * built.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

/** The about page of the settings: the app's name and version. */
public class PageAboutAppView extends LinearLayout {

	public PageAboutAppView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_about_app_view, this);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		// Shows the version code that ConfigUtility.getConfig read. It is 0 if getConfig has not
		// run or the package lookup failed.
		tvVersion.setText(StringUtil.getString(R.string.TEXT_VERSION) + StringUtil.SPACE_STRING
				+ ConfigUtility.androidVersionCode);
	}
}
