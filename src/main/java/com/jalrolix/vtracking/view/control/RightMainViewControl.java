/*
 * Builds the right-side group menu: a searchable list of groups, where the tapped group becomes
 * the session's current group. initGroupListView stores the session and sends the group request,
 * and updateGroupListView then fills the lists and attaches the adapter. Every edit of the search
 * field runs showSearch to refilter. fullGroup keeps every loaded group, orderGroup holds
 * lowercase converted copies used for matching, and partGroup is the list the adapter shows.
 * initGroupListView has to run before updateGroupListView, because updateGroupListView and its
 * click listener read the session field that initGroupListView sets.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.controller.MainController;
import com.jalrolix.vtracking.dto.GroupDTO;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class RightMainViewControl extends LinearLayout implements TextWatcher,View.OnClickListener{
	public LinearLayout view;
	public Context context;
	EditText etSearch;
	ImageView imvClose;
	/**
	 * updateGroupListView fills fullGroup, orderGroup and partGroup. partGroup is the same list
	 * object the adapter shows, so it is changed in place and the adapter notified rather than
	 * replaced.
	 */
	List<GroupDTO> fullGroup;
	List<GroupDTO> partGroup;
	List<GroupDTO> orderGroup;
	GroupAdapter groupAdapter;
	
	LinearLayout llNoNetworkError;
	/**
	 * True from initGroupListView until the list arrives or showNoNetworkError runs; checkListData
	 * reads it.
	 */
	boolean isRequest = false;
	SessionManager session;
	private ListView lvGroup;
	
	public RightMainViewControl(Context context) {
		super(context);
		this.context= context;
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to this view and returns this, so view
		// and this are the same object.
		view = (LinearLayout)vi.inflate(R.layout.right_menu, this);
		findControl();
	}

	public void findControl() {
		lvGroup = (ListView)view.findViewById(R.id.lvGroup);
		llNoNetworkError = (LinearLayout)view.findViewById(R.id.right_no_network_error_msg);
		etSearch = (EditText)view.findViewById(R.id.etSearch); 
		// Every edit reaches showSearch through afterTextChanged, including the empty text set by
		// clearText.
		etSearch.addTextChangedListener(this);
		
		partGroup = new ArrayList<GroupDTO>();
		fullGroup = new ArrayList<GroupDTO>();
		orderGroup = new ArrayList<GroupDTO>();
		
		imvClose = (ImageView) view.findViewById(R.id.imvClose);
		imvClose.setOnClickListener(this);
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		showSearch(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	public void showSearch(String unicode){
		// The query goes through the same lowercase and StringUtil conversion that orderGroup
		// applies to names, so both sides are compared in one form.
		String result = StringUtil.getEngStringFromUnicodeString(unicode.toLowerCase());
		// An empty query restores the full list and hides the close icon; otherwise the close icon
		// is shown.
		if(StringUtil.isNullOrEmpty(result)){
			
			partGroup.clear();
			partGroup.addAll(fullGroup);
			if(groupAdapter != null)
				groupAdapter.notifyDataSetChanged();
			imvClose.setVisibility(View.GONE);
			
		}else{
			imvClose.setVisibility(View.VISIBLE);
			
			partGroup.clear();
			int size = orderGroup.size();
			// orderGroup holds the normalized names at the same indices as fullGroup
			for(int i =0; i < size; i++){
				GroupDTO group = orderGroup.get(i);
				if(group.getGroupName().toLowerCase().contains(result)){
					// The match is found on the converted copy, but the entry from fullGroup at
					// the same index is added, so the list keeps showing the unconverted name.
					partGroup.add(fullGroup.get(i));
				}
			}
			if(groupAdapter != null)
				groupAdapter.notifyDataSetChanged();
			
		}
		
		// Finds where the adapter's selected group now sits in the filtered list and moves the
		// selected row there. For example, a group at index 5 of fullGroup that comes second in
		// the result becomes selected row 1.
		int selectedPosition = -1;
		for(int i =0; i< partGroup.size(); i++ ){
			
			GroupDTO group = partGroup.get(i);
			if( group.getGroupID() == groupAdapter.getSelectedGroupId()){
				selectedPosition=i;
			}else{
				groupAdapter.removeSelectedRow();
			}
		}
		if(selectedPosition != -1)
			groupAdapter.setSelectedRow(selectedPosition);
	}
	
	public void initGroupListView(){
		
		isRequest = true;
		
		session = GlobalInfo.getInstance().getSessionManager();
		Bundle b = new Bundle();
		b.putInt("GroupID",session.getUserDetails().getGroupID());
		b.putInt("UserID", session.getUserDetails().getUserID());
		ActionEvent action = new ActionEvent();
		// The request is marked blocking and carries the session user's group and user IDs, with
		// this view's context as sender.
		action.action = 31;
		action.viewData = b;
		action.isBlockRequest = true;
		action.sender = context;
		MainController.getInstance().handleViewEvent(action);
	}
	
	public void updateGroupListView(List<GroupDTO> lstGroup ){
		
		
		// Both lists are appended to, not replaced, and orderGroup is then rebuilt from fullGroup.
		partGroup.addAll(lstGroup);
		fullGroup.addAll(lstGroup);
		orderGroup();
		// The adapter wraps partGroup itself, which lets showSearch and showNoNetworkError change
		// what is shown without a new adapter.
		groupAdapter = new GroupAdapter(getContext(), R.layout.group_row, partGroup);
		// Marks the session's current group as selected before the list is shown.
		groupAdapter.setSelectedGroup(session.getCurrentGroup());
		
		lvGroup.setAdapter(groupAdapter);
		
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				
				// A tap on the row that is already selected does nothing.
				if(position == groupAdapter.getSelectedRow())
					return;
				else{
					if(groupAdapter.getSelectedRow() != -1){
						// ListView children cover only the visible rows, so the adapter position
						// is shifted by the first visible position. Selected row 7 with row 4
						// first on screen is child 3, and the result is null when the row is off
						// screen.
						View selectedRow = lvGroup.getChildAt(
							groupAdapter.getSelectedRow() - lvGroup.getFirstVisiblePosition());
						if(selectedRow != null){
							selectedRow.setBackgroundResource(R.drawable.normal_group_bg);
							// Resets the old row to the normal background, keeping an indent of 16
							// pixels per group level.
							selectedRow.setPadding(((GroupDTO) groupAdapter.getItem(groupAdapter.getSelectedRow())).getLevel()*16, 12, 8, 12);
						}
						groupAdapter.removeSelectedRow();
					}
					
					groupAdapter.setSelectedRow(position);
					groupAdapter.setSelectedGroup(((GroupDTO) groupAdapter.getItem(position)).getGroupID());
					v.setBackgroundResource(R.drawable.selected_group_bg);
					v.setPadding(((GroupDTO) groupAdapter.getItem(position)).getLevel()*16, 12, 8, 12);
					// The picked group becomes the session's current group, and the context, which
					// must be a GlobalBaseActivity, is notified with EVENT_GROUP_VEHICLE_CLICK.
					session.changeCurrentGroup(((GroupDTO) groupAdapter.getItem(position)).getGroupID());
					((GlobalBaseActivity)context).onEvent(OnEventControlListener.EVENT_GROUP_VEHICLE_CLICK, null, null);
				}
			}
			
		});
		
		isRequest = false;
		
	}
	
	/**
	 * Adds to orderGroup a copy of each fullGroup entry with its name lowercased and converted.
	 * Because copies are used, the display names in fullGroup stay intact, and each copy keeps the
	 * index of its source entry.
	 */
	public void orderGroup(){
		
		for(int i = 0; i< fullGroup.size(); i ++){
			GroupDTO fullGr = fullGroup.get(i);
			GroupDTO groupDTO = new GroupDTO();
			groupDTO.setGroupID(fullGr.getGroupID());
			groupDTO.setGroupName(fullGr.getGroupName());
			groupDTO.setLevel(fullGr.getLevel());
			groupDTO.setParentID(fullGr.getParentID());
			orderGroup.add(groupDTO);
			orderGroup.get(i).setGroupName(StringUtil.getEngStringFromUnicodeString(groupDTO.getGroupName().toLowerCase()));
		}
	}
	
	public void showNoNetworkError(){
		isRequest = false;
		llNoNetworkError.setVisibility(View.VISIBLE);
		// Only the shown list is emptied. fullGroup stays, so checkListData still reports data
		// that was loaded before.
		partGroup.clear();
		if(groupAdapter != null)
			groupAdapter.notifyDataSetChanged();
	}
	
	public void hideNoNetworkError(){
		llNoNetworkError.setVisibility(View.GONE);
	}
	
	public void clearText(){
		etSearch.setText("");
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imvClose:
			clearText();
			break;
		default:
			break;
		}
	}

	/**
	 * True while a request is pending or once any group has been loaded.
	 */
	public boolean checkListData(){
		if(isRequest)
			return true;
		else
			if(fullGroup.size() > 0)
				return true;
			else
				return false;
	}
}
