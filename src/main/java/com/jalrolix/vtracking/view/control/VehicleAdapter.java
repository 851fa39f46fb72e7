/*
 * Lists vehicles with a status icon and status texts, and filters them by registration number.
 * lstVehicle holds every vehicle and fiVehicle holds the rows shown. Both start as the same list,
 * and each filter run replaces fiVehicle with a new list of matches while lstVehicle stays as
 * given. getCount, getItem and getView all read fiVehicle, so positions refer to the filtered
 * rows.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends BaseAdapter implements Filterable{

	private Context context;
	private int resource;
	private List<VehicleDTO> lstVehicle;
	private List<VehicleDTO> fiVehicle;
	/**
	 * One filter instance serves every getFilter call.
	 */
	private VehicleFilter filter = new VehicleFilter();;
	LayoutInflater inflater;
	public VehicleAdapter(Context context, int _resource,
			List<VehicleDTO> lstVehicles ) {
		this.context = context;
		this.resource = _resource;
		this.lstVehicle = lstVehicles;
		this.fiVehicle = lstVehicles;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return fiVehicle.size();
	}

	@Override
	public Object getItem(int position) {
		return fiVehicle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the current filtered list, so it changes when the filter
		// result changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleHolder holder;
		// A new row is inflated and its views looked up once. Recycled rows get their holder back
		// from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new VehicleHolder();
			holder.ivStatus = (ImageView)convertView.findViewById(R.id.ivStatus);
			holder.tvRegisterNo = (TextView)convertView.findViewById(R.id.tvRegisterNo);
			holder.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
			holder.tvStatusInfo = (TextView)convertView.findViewById(R.id.tvStatusInfo);
			
			convertView.setTag(holder);
		}
		else {
			holder = (VehicleHolder)convertView.getTag();
		}
		
		VehicleDTO v = fiVehicle.get(position);
		holder.tvRegisterNo.setText(v.getRegisterNo());
		holder.tvAddress.setText(v.getAddress());
		holder.tvStatus.setText(v.getVehicleStatus());
		holder.tvStatusInfo.setText(v.getMoreStatusInfo());
		
		holder.ivStatus.setImageDrawable(getVehicleStatusDrawable(v.getVehicleStatusCode()));
		
		// The status text and the extra info share the vehicle's status color.
		holder.tvStatus.setTextColor(v.getVehicleStatusColor());
		holder.tvStatusInfo.setTextColor(v.getVehicleStatusColor());
		
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		return filter;
	}
	
	public List<VehicleDTO> getListOfVehicle() {
		// Returns the full list, not the filtered one.
		return lstVehicle;
	}
	
	private Drawable getVehicleStatusDrawable(int vehicleStatusCode) {
		Drawable drawable;
		switch (vehicleStatusCode) {
		case VehicleDTO.RUNNING:
			drawable = getContext().getResources().getDrawable(R.drawable.running_color_icon);
			break;
		case VehicleDTO.STOP:
			drawable = getContext().getResources().getDrawable(R.drawable.stop_color_icon);
			break;
		case VehicleDTO.PARK:
			drawable = getContext().getResources().getDrawable(R.drawable.park_color_icon);
			break;
		case VehicleDTO.LOST_GPRS:
			drawable = getContext().getResources().getDrawable(R.drawable.lost_gprs_color_icon);
			break;
		case VehicleDTO.LOST_GPS:
			drawable = getContext().getResources().getDrawable(R.drawable.lost_gps_color_icon);
			break;
		case VehicleDTO.OVER_SPEED:
			drawable = getContext().getResources().getDrawable(R.drawable.over_speed_color_icon);
			break;
		// Any other status code gets the park icon.
		default:
			drawable = getContext().getResources().getDrawable(R.drawable.park_color_icon);
			break;
		}
		
		return drawable;
	}
	
	private Context getContext() {
		return context;
	}
	
	static class VehicleHolder {
		ImageView ivStatus;
		TextView tvRegisterNo;
		TextView tvAddress;
		TextView tvStatus;
		TextView tvStatusInfo;
	}
	
	private class VehicleFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<VehicleDTO> lstResults = new ArrayList<VehicleDTO>();
			
			int count = lstVehicle.size();
			for (int i = 0; i < count; i++) {
				VehicleDTO vehicle = lstVehicle.get(i);
				if (vehicle.getRegisterNo().trim().toLowerCase().contains(
							constraint.toString().trim().toLowerCase())) {
					lstResults.add(vehicle);
				}
			}
			
			results.values = lstResults;
			results.count = lstResults.size();
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; swapping in the match list and notifying redraws the rows.
			fiVehicle = (ArrayList<VehicleDTO>)results.values;
			notifyDataSetChanged();
		}
		
	}
}
