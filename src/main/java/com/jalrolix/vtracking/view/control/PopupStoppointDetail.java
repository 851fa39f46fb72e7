/*
 * Displays a stop point's name, address, type, duration and note in a popup with a close icon. The
 * constructor keeps the StopPointDTO, and findControls both binds the labels and fills them from
 * it. updateContent later refills the same labels from another DTO.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.vtracking.dto.StopPointDTO;
import com.jalrolix.vtrackingoto.R;

public class PopupStoppointDetail extends PopupWindow implements
		View.OnClickListener {
	
	TextView tvStoppointName, tvAddress, tvStopointType, tvDuration, tvNote;
	ImageView ivClose; 
	View layout;
	private StopPointDTO stoppointDto;
	
	public PopupStoppointDetail(Context context, View view, StopPointDTO stoppointDto, int width, int height) {
		// The popup is not focusable, and the context argument is not kept.
		super(view, width, height, false);
		setTouchable(true);
		setOutsideTouchable(true);
		
		this.stoppointDto = stoppointDto;
		this.layout = view;
		findControls();
	}

	/**
	 * stoppointDto must be assigned before this runs, since each label is filled from it right
	 * after lookup.
	 */
	private void findControls() {
		// image view
		ivClose = (ImageView)layout.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
		tvStoppointName = (TextView) layout.findViewById(R.id.tvStoppointName);
		tvStoppointName.setText(stoppointDto.getStopPointName());
		
		tvAddress = (TextView) layout.findViewById(R.id.tvAddress);
		tvAddress.setText(stoppointDto.getAddress());
		
		tvStopointType = (TextView) layout.findViewById(R.id.tvStoppointType);
		tvStopointType.setText(stoppointDto.getStopPointTypeName());
		
		tvDuration = (TextView) layout.findViewById(R.id.tvDuration);
		tvDuration.setText(stoppointDto.getFormattedDuration());
		
		tvNote = (TextView) layout.findViewById(R.id.tvNote);
		tvNote.setText(stoppointDto.getNote());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivClose:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks each label up again in the layout and writes the argument's values into it; the
	 * stoppointDto field is not changed here.
	 */
	public void updateContent(StopPointDTO sdto) {
		tvStoppointName = (TextView) layout.findViewById(R.id.tvStoppointName);
		tvStoppointName.setText(sdto.getStopPointName());
		
		tvAddress = (TextView) layout.findViewById(R.id.tvAddress);
		tvAddress.setText(sdto.getAddress());
		
		tvStopointType = (TextView) layout.findViewById(R.id.tvStoppointType);
		tvStopointType.setText(sdto.getStopPointTypeName());
		
		tvDuration = (TextView) layout.findViewById(R.id.tvDuration);
		tvDuration.setText(sdto.getFormattedDuration());
		
		tvNote = (TextView) layout.findViewById(R.id.tvNote);
		tvNote.setText(sdto.getNote());
	}

}
