package com.valletro.android.model;

import java.io.Serializable;

/**
 * One live pick, read from a "symbol;runId" token of the live pick list (task "36"). The
 * update time, data type and model id come from the list header.
 */
public class LivePick implements Serializable {

	private static final long serialVersionUID = 1L;

	private String symbol;
	private String runId;
	private String updateTime;
	private String dataType;
	private int modelId;

	public LivePick(String data) {
		String[] f = data.split(";", -1);
		symbol = f[0].trim();
		runId = f.length > 1 ? f[1].trim() : "";
	}

	public String getSymbol() {
		return symbol;
	}

	public String getRunId() {
		return runId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
}
