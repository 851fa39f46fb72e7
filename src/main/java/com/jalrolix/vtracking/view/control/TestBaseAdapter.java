/*
 * Binds alert rows for a GlobalAdapter. setHolderWithoutTag maps a row's views into a Holder by
 * position, and setData fills that holder from the alert at the same index before handing over to
 * the base class.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.vtracking.dto.AlertDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestBaseAdapter extends GlobalAdapter {
	
	private List<AlertDTO> lstAlert;
	
	static class Holder {
		ImageView ivIcon;
		TextView tvStatus;
		TextView tvRegNo;
		TextView tvTime;
		TextView tvDesc;
	}
	
	public TestBaseAdapter(Context context, List<AlertDTO> results, int resourceId) {
		// The Holder passed here is an empty template; lstAlert keeps the list reference the base
		// class also receives.
		super(context, results, resourceId, new Holder());
		lstAlert = results;
	}
	
	@Override
	public void setData(Object convertView, int position) {
		Holder holder = (Holder) convertView;
		holder.ivIcon.setImageResource(lstAlert.get(position).getIconResourceByType());
		holder.tvStatus.setText(lstAlert.get(position).getAlertTypeDescription());
		holder.tvRegNo.setText(lstAlert.get(position).getRegNo());
		// An info value of "-1" leaves the description text as it was.
		if(!lstAlert.get(position).getInfo().equals("-1")){
			holder.tvDesc.setText(lstAlert.get(position).getInfo());
		}
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date dateObj = df.parse(lstAlert.get(position).getAtTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateObj);
			// HOUR_OF_DAY above 11 picks the afternoon label, while the shown hour comes from the
			// 12-hour HOUR field. For example, 14:07 shows as 2h07 with the afternoon label.
			int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
			String typeTime = StringUtil.getString(R.string.MORNING);
			if (hourOfDay > 11) {
				typeTime = StringUtil.getString(R.string.AFTERNOON);
			}
			holder.tvTime.setText(StringUtil.getString(R.string.WHEN)+" "+ 
					cal.get(Calendar.HOUR) +"h"+String.format("%02d", cal.get(Calendar.MINUTE)) +" "+ typeTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.setData(convertView, position);
	}
	
	@Override
	public Object setHolderWithoutTag(List<Object> views, int position) {
		Holder holder = new Holder();
		// Views are taken by index in the given list: 0 icon, 1 description, 2 registration
		// number, 3 status, 4 time.
		holder.ivIcon = (ImageView) views.get(0);
		holder.tvStatus = (TextView) views.get(3);
		holder.tvRegNo = (TextView) views.get(2);
		holder.tvTime = (TextView) views.get(4);
		holder.tvDesc = (TextView) views.get(1);
		
		return holder;
	}
}
