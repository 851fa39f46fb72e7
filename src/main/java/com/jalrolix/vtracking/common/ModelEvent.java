package com.jalrolix.vtracking.common;

/**
 * The answer of a model to an ActionEvent: the parsed data, the model code (200 on success or an
 * error code), the raw reply and the request that was sent.
 */
public class ModelEvent {
	private ActionEvent actionEvent;
	private Object modelData;
	/**
	 * 200 means success; any other value is an error code.
	 */
	private int modelCode;
	private String modelMessage;
	/**
	 * This is the raw reply before parsing.
	 */
	private String dataText;
	/**
	 * This is separate from modelCode, and nothing here keeps the two in step.
	 */
	private int code;
	/**
	 * This is the text of the request that was sent.
	 */
	private String params;

	public ActionEvent getActionEvent() {
		return actionEvent;
	}

	public void setActionEvent(ActionEvent actionEvent) {
		this.actionEvent = actionEvent;
	}

	public Object getModelData() {
		return modelData;
	}

	public void setModelData(Object modelData) {
		this.modelData = modelData;
	}

	public int getModelCode() {
		return modelCode;
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}

	public String getModelMessage() {
		return modelMessage;
	}

	public void setModelMessage(String modelMessage) {
		this.modelMessage = modelMessage;
	}

	public String getDataText() {
		return dataText;
	}

	public void setDataText(String dataText) {
		this.dataText = dataText;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
