/*
 * Adapter for a photo-source picker with two rows (choose from phone, take new photo) or three
 * when delete is enabled. Each row shows an icon and a label. The labels and icons sit in static
 * arrays, filled once from the first context passed in and shared by later instances. The
 * constructor picks the two- or three-entry array. Icons are indexed by row position, so positions
 * 0, 1 and 2 line up with the ITEM_ constants.
 */
package com.jalrolix.vtracking.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.vtrackingoto.R;

public class TakingPhotoAdapter extends BaseAdapter {
	public static final int ITEM_FROM_ALBUM = 0;
	public static final int ITEM_TAKE_PHOTO = 1;
	public static final int ITEM_DELETE = 2;

	private String[] itemArray;
	private static String[] itemsOpen = null;
	private static String[] itemsOpenDelete = null;
	/**
	 * Always three icons; without the delete row only indices 0 and 1 are shown.
	 */
	private static Drawable[] listImageItem = null;

	public TakingPhotoAdapter(Context context, boolean enableDeleteItem) {
		if (listImageItem == null) {
			listImageItem = new Drawable[3];
			listImageItem[0] = context.getResources().getDrawable(
					R.drawable.ic_from_device);
			listImageItem[1] = context.getResources().getDrawable(
					R.drawable.ic_from_camera);
			listImageItem[2] = context.getResources().getDrawable(
					R.drawable.ic_big_delete);
		}
		if (itemsOpen == null) {
			itemsOpen = new String[2];
			itemsOpen[0] = context.getResources().getString(
					R.string.CHOOSE_FROM_PHONE);
			itemsOpen[1] = context.getResources().getString(
					R.string.TAKE_NEW_PHOTO);
		}

		if (itemsOpenDelete == null) {
			itemsOpenDelete = new String[3];
			itemsOpenDelete[0] = context.getResources().getString(
					R.string.CHOOSE_FROM_PHONE);
			itemsOpenDelete[1] = context.getResources().getString(
					R.string.TAKE_NEW_PHOTO);
			itemsOpenDelete[2] = context.getResources().getString(
					R.string.DELETE_PHOTO);
		}
		if (enableDeleteItem) {
			// Both label arrays are shared statics, so itemArray points at shared data and must
			// not be modified per instance.
			itemArray = itemsOpenDelete;
		} else {
			itemArray = itemsOpen;
		}
	}

	@Override
	public int getCount() {
		return itemArray.length;
	}

	@Override
	public Object getItem(int position) {
		return itemArray[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must tell rows apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Recycled rows are reused; a new row is inflated without a parent.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) viewGroup.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.dialog_item, null);
		}

		ImageView icon = (ImageView) convertView
				.findViewById(com.android.library.R.id.icon);
		TextView text = (TextView) convertView
				.findViewById(com.android.library.R.id.title);
		// The icon and text are set on every call, so a recycled row never shows stale content.
		icon.setImageDrawable(listImageItem[position]);
		text.setText(itemArray[position]);

		return convertView;
	}

}
