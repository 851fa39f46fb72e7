/*
 * Shows the names of UnitChange items through an ArrayAdapter whose own list stays empty. getCount
 * and getItem read listUnitChange instead, which setListData fills.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalrolix.vtracking.dto.UnitChange;

import java.util.ArrayList;

public class UnitChangeAdapter extends ArrayAdapter<CharSequence>{

	ArrayList<UnitChange> listUnitChange;
	
	public UnitChangeAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public void setListData(ArrayList<UnitChange> list) {
		// The list is created on first use and its contents replaced on each call, so the caller's
		// items are copied rather than the caller's list kept.
		if (listUnitChange == null) {
			listUnitChange = new ArrayList<UnitChange>();
		}
		
		listUnitChange.clear();
		listUnitChange.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public UnitChange getUnitSelected(int position) {
		return listUnitChange != null ? listUnitChange.get(position) : null;
	}
	
	@Override
	public CharSequence getItem(int position) {
		// Before setListData runs, getCount is 0 and getItem returns an empty string.
		return (listUnitChange != null ? (CharSequence)listUnitChange.get(position).getName() : "");
	}
	
	@Override
	public int getCount() {
		return listUnitChange != null ? listUnitChange.size() : 0;
	}
}
