/*
 * Plain data holder for one car route record with five strings, taskId, regCarSysId, regCarDesc,
 * shippingCode and plateNum, each with a getter and setter and no validation or defaults.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.bean;

public class SystemCarRoute {
	private String taskId;
	private String regCarSysId;
	private String regCarDesc;
	private String shippingCode;
	private String plateNum;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getRegCarSysId() {
		return regCarSysId;
	}

	public void setRegCarSysId(String regCarSysId) {
		this.regCarSysId = regCarSysId;
	}

	public String getRegCarDesc() {
		return regCarDesc;
	}

	public void setRegCarDesc(String regCarDesc) {
		this.regCarDesc = regCarDesc;
	}

	public String getShippingCode() {
		return shippingCode;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}
}
