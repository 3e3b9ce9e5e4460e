/*
 * Holds one set of score values and a date, all kept as Strings, behind plain getters and setters
 * that do no parsing or checking.
 */
package com.mivaro.sntransports.acticity.score.bean;

public class MyScoreReturnBean {

	private String onTimeScore;
	private String abnormalScore;
	private String safeScore;
	private String performScore;
	/**
	 * Stored exactly as set; nothing here derives it from the four scores above.
	 */
	private String averageScore;
	/**
	 * Kept as text; no date format is parsed or enforced.
	 */
	private String date;

	public String getOnTimeScore() {
		return onTimeScore;
	}

	public void setOnTimeScore(String onTimeScore) {
		this.onTimeScore = onTimeScore;
	}

	public String getAbnormalScore() {
		return abnormalScore;
	}

	public void setAbnormalScore(String abnormalScore) {
		this.abnormalScore = abnormalScore;
	}

	public String getSafeScore() {
		return safeScore;
	}

	public void setSafeScore(String safeScore) {
		this.safeScore = safeScore;
	}

	public String getPerformScore() {
		return performScore;
	}

	public void setPerformScore(String performScore) {
		this.performScore = performScore;
	}

	public String getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(String averageScore) {
		this.averageScore = averageScore;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
