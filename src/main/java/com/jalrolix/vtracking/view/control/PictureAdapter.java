/*
 * An ArrayAdapter that draws each PictureDTO as a row with a picture and its capture time. getView
 * inflates a picture_item row or reuses an old one. It turns the DTO's date string into a time
 * label and starts a loading animation as the image's background. It then hands the URL to the
 * shared Universal Image Loader instance, using the display options given at construction.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.commonsware.cwac.thumbnail.ThumbnailBus;
import com.commonsware.cwac.thumbnail.ThumbnailMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrolix.vtracking.dto.PictureDTO;
import com.jalrolix.vtracking.utils.CompatibilityUtil;
import com.jalrolix.vtrackingoto.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PictureAdapter extends ArrayAdapter<PictureDTO> {
	private List<PictureDTO> lstPicture;
	private Context context;
	public static SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	ImageLoader imageLoader;
	DisplayImageOptions option;

	public PictureAdapter(Context context, int textViewResourceId,
			List<PictureDTO> objects, DisplayImageOptions option) {
		super(context, textViewResourceId, objects);
		// The same list is given to the superclass, and getView reads items from this field by
		// position.
		this.lstPicture = objects;
		this.context = context;
		this.option = option;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		PictureDTO pictureDTO = this.lstPicture.get(position);
		ImageView imvPicture;
		TextView tvPicture;

		// New rows are inflated without a parent, while reused rows are taken to be a FrameLayout
		// whose first child is the image and whose second child is the time text.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.picture_item,
					null);
			imvPicture = (ImageView) row.findViewById(R.id.imvPicture);
			tvPicture = (TextView) row.findViewById(R.id.tvTime);
			// On tablets a newly inflated image gets a fixed height of 200 pixels, and reused rows
			// keep the height they were built with.
			if (CompatibilityUtil.isTablet(context)) {
				imvPicture.getLayoutParams().height = 200;
			}
		} else {
			FrameLayout frPicture = (FrameLayout) row;
			imvPicture = (ImageView) frPicture.getChildAt(0);
			tvPicture = (TextView) frPicture.getChildAt(1);
		}

		// Only the time of day is shown, with minutes padded to two digits but hours and seconds
		// not, so 09:05:07 becomes 9:05:7. If parsing fails, the stack trace is printed and the
		// label keeps the text it already had.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = df.parse(pictureDTO.getDate());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
			String minute = String.format("%02d", cal.get(Calendar.MINUTE));
			String second = String.valueOf(cal.get(Calendar.SECOND));
			tvPicture.setText(hour + ":" + minute + ":" + second);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The animation runs as the view's background while displayImage loads the picture from
		// pictureDTO.getUrl() asynchronously into the same view.
		imvPicture.setBackgroundResource(R.drawable.loading_animation);
		final AnimationDrawable animLoading = (AnimationDrawable) imvPicture
				.getBackground();
		animLoading.start();
		imageLoader.displayImage(pictureDTO.getUrl(), imvPicture, option);
		return row;
	}
}
