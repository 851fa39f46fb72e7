package com.jalrolix.vtracking.view.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrolix.vtracking.dto.PictureDTO;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtrackingoto.R;

import java.util.List;

/**
 * One picture of a vehicle shown large: the picture at "Index" of the "PictureViewDTO" list that
 * PictureView hands over, with its time, under the vehicle's plate.
 */
public class PictureDetailView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_detail_view);
		// All three extras must be present and "Index" must lie within the list, or this fails.
		Bundle extras = getIntent().getExtras();
		initActionBar(false, R.drawable.actionbar_picture_icon,
				extras.getString("VehiclerRegisterNo"), false);
		@SuppressWarnings("unchecked")
		List<PictureDTO> pictures = (List<PictureDTO>) extras.getSerializable("PictureViewDTO");
		PictureDTO picture = pictures.get(extras.getInt("Index"));
		((TextView) findViewById(R.id.tvTime)).setText(picture.getDate());
		// ImageLoader must have been initialised before this; the image is loaded in the
		// background.
		ImageLoader.getInstance().displayImage(picture.getUrl(), (ImageView) findViewById(R.id.ivPicture));
	}
}
