/*
 * Singleton model that builds the getPictureData POST request and turns its responses into
 * ModelEvents for PictureController. requestPicture reads vehicle, date and page values from a
 * Bundle and sends them with the ActionEvent attached as user data. The networking layer then
 * calls onReceiveData or onReceiveError, which copy that ActionEvent and the request body into a
 * ModelEvent. Success is passed to handleModelEvent, and an empty body, a JSON failure, a non-200
 * errorCode or a transport error are passed to handleErrorModelEvent.
 */
package com.jalrolix.vtracking.map;

import android.os.Bundle;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.viettellib.network.http.HTTPMessage;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.viettellib.network.http.HTTPResponse;
import com.jalrolix.viettellib.network.http.HttpAsyncTask;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.PictureController;
import com.jalrolix.vtracking.dto.view.PictureViewDTO;
import com.jalrolix.vtracking.model.AbstractModelService;
import com.jalrolix.vtracking.utils.StringUtil;

public class PictureModel extends AbstractModelService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    protected static PictureModel instance = null;

    protected PictureModel() {
    }

    public static PictureModel getInstance() {
        if (instance == null) {
            instance = new PictureModel();
        }
        return instance;
    }

    @Override
    public void onReceiveData(HTTPMessage mes) {
        // The message's user data must be an ActionEvent, or this cast throws.
        ActionEvent actionEvent = (ActionEvent) (mes.getUserData());
        ModelEvent model = new ModelEvent();
        model.setDataText(mes.getDataText());
        model.setCode(mes.getCode());
        // The cast to HTTPResponse recovers the original request body so the controller can see
        // the parameters that were sent.
        model.setParams(((HTTPResponse) mes).getRequest().getDataText());
        model.setActionEvent(actionEvent);
        // An empty body is reported as model code 201 before the action is examined.
        if (StringUtil.isNullOrEmpty(mes.getDataText())) {
            model.setModelCode(201);
            PictureController.getInstance().handleErrorModelEvent(model);
            return;
        }
        // Only action 33 is parsed. Any other action is dropped with no controller callback.
        switch (mes.getAction()) {
            case 33:
                try {
                    JSONObject json = new JSONObject(mes.getDataText());
                    // An errorCode of 200 means success. Any other value is forwarded unchanged as
                    // the model code.
                    int errCode = json.getInt("errorCode");
                    if (errCode == 200) {
                        model.setModelCode(errCode);
                        PictureViewDTO pictureViewDTO = new PictureViewDTO();
                        pictureViewDTO.parseDataPictureView(json);
                        model.setModelData(pictureViewDTO);
                        PictureController.getInstance().handleModelEvent(model);
                    } else {
                        model.setModelCode(errCode);
                        PictureController.getInstance().handleErrorModelEvent(model);
                    }
                } catch (JSONException ex) {
                    model.setModelCode(201);
                    PictureController.getInstance().handleErrorModelEvent(model);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveError(HTTPResponse response) {
        // Transport failures carry the response's own error code and message instead of a parsed
        // body.
        ActionEvent actionEvent = (ActionEvent) response.getUserData();
        ModelEvent model = new ModelEvent();
        model.setDataText(response.getDataText());
        model.setParams(response.getRequest().getDataText());
        model.setActionEvent(actionEvent);
        model.setModelCode(response.getErrorCode());
        model.setModelMessage(response.getErrMessage());
        PictureController.getInstance().handleErrorModelEvent(model);
    }

    public HTTPRequest requestPicture(ActionEvent actionEvent) {
        JSONObject json = new JSONObject();
        // viewData must be a Bundle. A missing integer key is sent as 0, and a missing CaptureDate
        // is sent as null.
        Bundle bundle = (Bundle) actionEvent.viewData;
        HTTPRequest re = null;
        try {
            json.put("VehicleID", bundle.getInt("VehicleID"));
            json.put("CaptureDate", bundle.getString("CaptureDate"));
            json.put("RequestPage", bundle.getInt("RequestPage"));
            // Both timeouts use the login timeout value. The method returns null if building the
            // JSON throws.
            re = sendHttpRequest("getPictureData", json, actionEvent, HttpAsyncTask.TIME_OUT_LOGIN,
                    HttpAsyncTask.TIME_OUT_LOGIN, "POST");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return re;
    }
}
