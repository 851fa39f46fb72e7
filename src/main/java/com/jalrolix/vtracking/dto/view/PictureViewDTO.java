/*
 * Holds one page of pictures, made up of a last-page flag and the PictureDTO objects parsed from
 * the ListOfPicture array. The class is Serializable, so serializing an instance also requires the
 * elements of its list to be serializable.
 */
package com.jalrolix.vtracking.dto.view;

import android.util.Log;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.PictureDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureViewDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	boolean isLastPage;
	List<PictureDTO> lstPicture;

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public List<PictureDTO> getLstPicture() {
		return lstPicture;
	}

	public void setLstPicture(List<PictureDTO> lstPicture) {
		this.lstPicture = lstPicture;
	}

	public void parseDataPictureView(JSONObject json) {
		try {
			// Each call replaces the list first, so a missing array gives an empty list; a
			// JSONException ends the loop and keeps the pictures parsed so far.
			lstPicture = new ArrayList<PictureDTO>();
			if (!json.isNull("IsLastPage")) {
				isLastPage = json.getBoolean("IsLastPage");
			}
			if (!json.isNull("ListOfPicture")) {
				JSONArray jsonArray = json.getJSONArray("ListOfPicture");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						PictureDTO pictureDTO = new PictureDTO();
						pictureDTO.parseDataPicture(jsonArray.getJSONObject(i));
						// Logs each picture's index and url at info level before it is added.
						Log.i("PictureViewDTO", i + ":" + pictureDTO.getUrl());
						lstPicture.add(pictureDTO);
					}
				}
			}
		} catch (JSONException e) {

		}
	}

}
