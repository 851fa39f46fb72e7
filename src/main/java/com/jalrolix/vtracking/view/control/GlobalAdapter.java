/*
 * A generic list adapter that builds row holders by reflection, treating the holder's declared
 * field names as view id names in the row layout. For a new row, getView looks up one view per
 * field, in field order, and passes the list to setHolderWithoutTag; the result becomes the row
 * tag. On every call it then hands the tag and the position to setData. Both hooks do nothing
 * here, so a subclass overrides them; without that, the tag is null and rows are never filled.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GlobalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Object> lstGlobalObject;
	protected Object holder;
	private int resourceId;
	Context context;
	Field[] fields;
	Resources res;
	public GlobalAdapter(Context context, Object results, int resourceId,Object holder) {
		// An unchecked cast: results must be a List, or the constructor throws ClassCastException.
		lstGlobalObject = (List<Object>) results;
		mInflater = LayoutInflater.from(context);
		this.resourceId=resourceId;
		this.context=context;
		this.holder=holder;
		// Only fields declared on the holder's own class are read, not inherited ones.
		// getDeclaredFields does not promise any particular order.
		fields = this.holder.getClass().getDeclaredFields();
		res = context.getResources(); 
	}
	
	@Override
	public int getCount() {
		return lstGlobalObject.size();
	}

	@Override
	public Object getItem(int position) {
		return lstGlobalObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Object hold;
        if (rowView == null) {
        	rowView = mInflater.inflate(resourceId, null);
        	// Look up each holder field's view by its name as a resource id
        	List<Integer> lstId=new ArrayList<Integer>();
        	List<Object> lstObject=new ArrayList<Object>();
        	for (int i = 0; i < fields.length; i++) {
            	// getIdentifier returns 0 when the app package has no id of that name.
            	int id=res.getIdentifier(fields[i].getName(), "id", context.getPackageName());
            	lstId.add(id);
            	lstObject.add(rowView.findViewById(lstId.get(i)));
			}
        	// Index i of lstObject holds the view for fields[i], and setHolderWithoutTag relies on
        	// that order.
        	hold=setHolderWithoutTag(lstObject,position);
            rowView.setTag(hold);
        } else {
        	hold=rowView.getTag();
        }
        setData(hold, position);
        return rowView;
	}

	public Object setHolderWithoutTag(List<Object> lstObject, int position) {
		return null;
	}
	public void setData(Object hold, int position) {
		
	}

}
