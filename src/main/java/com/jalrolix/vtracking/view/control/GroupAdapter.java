/*
 * Shows groups as a flat list, indenting each row by its level and highlighting one selected row.
 * The selection is kept as mSelectedRow, a position that is -1 for none, and selectedGroupId,
 * which is -2 until something is chosen. setSelectedRow sets both from a position.
 * setSelectedGroup sets the id and, when some group has that id, the position as well.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.vtracking.dto.GroupDTO;
import com.jalrolix.vtrackingoto.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private int resource;
	private Context context;
	private List<GroupDTO> lstOriginalGroup;
	private int mSelectedRow = -1;
	private int selectedGroupId = -2;

	static class GroupHolder {
		TextView tvGroupName;
	}

	public GroupAdapter(Context context, int resource, List<GroupDTO> objects) {
		super();
		this.context = context;
		this.resource = resource;
		this.lstOriginalGroup = objects;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupDTO group = lstOriginalGroup.get(position);
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(resource, null);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tvGroupName);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tvGroupName.setText(group.getGroupName());
		// Both branches set a background, so a recycled row never keeps the highlight of an
		// earlier position.
		if (position == mSelectedRow) {
			convertView.setBackgroundResource(R.drawable.selected_group_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.normal_group_bg);
		}
		// Indents 16 pixels per level, so level 2 gets 32 px on the left, with 12 px top and
		// bottom and 8 px on the right.
		convertView.setPadding(group.getLevel() * 16, 12, 8, 12);
		return convertView;
	}

	/**
	 * Only the position is cleared; selectedGroupId keeps its last value.
	 */
	public void removeSelectedRow() {
		mSelectedRow = -1;
	}

	public void setSelectedRow(int selectedRow) {
		mSelectedRow = selectedRow;
		// selectedRow must be a valid position, or the list lookup throws
		// IndexOutOfBoundsException.
		GroupDTO g = (GroupDTO) getItem(selectedRow);
		selectedGroupId = g.getGroupID();
	}

	public int getSelectedRow() {
		return mSelectedRow;
	}
	
	public void setSelectedGroup(int selectedGroupId){
		this.selectedGroupId = selectedGroupId;
		int count = lstOriginalGroup.size();
		for(int i =0; i < count; i++){
			GroupDTO g = (GroupDTO) getItem(i);
			// The first matching group wins. If none matches, mSelectedRow keeps its previous
			// value while selectedGroupId still changes.
			if(g.getGroupID() == selectedGroupId){
				mSelectedRow = i;
				break;
			}
		}
	}
	public int getSelectedGroupId(){
		return selectedGroupId;
	}
	
	public GroupDTO getSelectedGroup(int selectedRow){
		return (GroupDTO) getItem(selectedRow);
	}

	@Override
	public int getCount() {
		return lstOriginalGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return lstOriginalGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
