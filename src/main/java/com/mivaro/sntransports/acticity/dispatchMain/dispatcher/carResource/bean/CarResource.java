/*
 * Plain mutable holder for seven string fields, each with one getter and one setter; no method
 * validates, converts or derives anything, so every value, null included, is stored and returned
 * exactly as given.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource.bean;

public class CarResource {
	private String ztmmob;
	private String ztmdname;// 司机
	private String zvehtab;// 车牌号
	private String zvedis;

	private String lfa1Name1;
	private String lfa1Telf1;
	/**
	 * age is kept as a String like every other field, so a caller needing a number must parse it
	 * and handle null or non-numeric text itself.
	 */
	private String age;

	public String getZtmmob() {
		return ztmmob;
	}

	public void setZtmmob(String ztmmob) {
		this.ztmmob = ztmmob;
	}

	public String getZtmdname() {
		return ztmdname;
	}

	public void setZtmdname(String ztmdname) {
		this.ztmdname = ztmdname;
	}

	public String getZvehtab() {
		return zvehtab;
	}

	public void setZvehtab(String zvehtab) {
		this.zvehtab = zvehtab;
	}

	public String getZvedis() {
		return zvedis;
	}

	public void setZvedis(String zvedis) {
		this.zvedis = zvedis;
	}

	public String getLfa1Name1() {
		return lfa1Name1;
	}

	public void setLfa1Name1(String lfa1Name1) {
		this.lfa1Name1 = lfa1Name1;
	}

	public String getLfa1Telf1() {
		return lfa1Telf1;
	}

	public void setLfa1Telf1(String lfa1Telf1) {
		this.lfa1Telf1 = lfa1Telf1;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
