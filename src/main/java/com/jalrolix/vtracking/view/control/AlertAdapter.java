/*
 * Binds alert records to list rows. Each row shows the alert's icon, type text and registration
 * number, plus a description, a clock time with a morning or afternoon label, and a tint once the
 * alert has been read. Rows are recycled through a Holder stored as the view tag, so child views
 * are looked up only when a row is first inflated. After that the row is refilled in place from
 * the list passed to the constructor.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class AlertAdapter extends ArrayAdapter<AlertDTO> {

	/**
	 * This is the same list object handed to the superclass, so getView and the superclass index
	 * the same entries.
	 */
	private List<AlertDTO> lstAlert;
	private int resourceId;
	private Context context;
	
	public AlertAdapter(Context context, int textViewResourceId, List<AlertDTO> objects) {
		super(context, textViewResourceId, objects);
		lstAlert = objects;
		resourceId = textViewResourceId;
		this.context = context;
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class Holder
	{
	  public ImageView ivIcon;
	  public TextView tvStatus;
	  public TextView tvRegNo;
	  public TextView tvDesc;
	  public TextView tvTime;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		AlertDTO alertDTO = lstAlert.get(position);
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(resourceId, null);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		    holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
		    holder.tvRegNo = (TextView) convertView.findViewById(R.id.tvRegNo);
		    holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
		    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.ivIcon.setImageResource(alertDTO.getIconResourceByType());
	    holder.tvStatus.setText(alertDTO.getAlertTypeDescription());
	    holder.tvRegNo.setText(alertDTO.getRegNo());
	    // An info of "-1" clears tvDesc; OTHER alerts show the raw info, other types the formatted
	    // duration.
	    if(!alertDTO.getInfo().equals("-1")){
	    	if(alertDTO.getAlertType() == AlertDTO.OTHER)
	    		holder.tvDesc.setText(alertDTO.getInfo());
	    	else
	    		holder.tvDesc.setText(alertDTO.getFormattedDuration());
	    } else
	    	holder.tvDesc.setText("");
	    // The alert time has to match this exact pattern. If parsing fails, the stack trace is
	    // printed and tvTime keeps whatever text a recycled row last showed.
	    DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    try {
			Date date = df.parse(alertDTO.getAtTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			String partDay = StringUtil.getString(R.string.MORNING);
			// Hours 0 to 11 are labelled morning and hours 12 to 23 afternoon.
			if(h > 11)
				partDay = StringUtil.getString(R.string.AFTERNOON);
			// Calendar.HOUR is on a 12-hour clock and %02d pads the minutes. So 14:05 shows as
			// "2h05" with the afternoon label, and 12:30 shows as "0h30" with the afternoon label.
			holder.tvTime.setText(StringUtil.getString(R.string.WHEN) + " " + calendar.get(Calendar.HOUR) + "h" + String.format("%02d", calendar.get(Calendar.MINUTE)) + " " + partDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Read alerts are tinted; the tint is cleared again when a recycled row shows an unread one.
	    if(alertDTO.isRead())
	    	convertView.setBackgroundColor(Color.argb(30, 0, 0, 0));
	    else
	    	convertView.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

}
