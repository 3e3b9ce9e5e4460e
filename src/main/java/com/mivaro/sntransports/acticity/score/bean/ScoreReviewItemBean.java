/*
 * Carries one reviewed score record keyed by a transport number. It holds four category scores, an
 * average score, an error-review explanation and a creation time, all as Strings read and written
 * through plain accessors with no validation.
 */
package com.mivaro.sntransports.acticity.score.bean;

public class ScoreReviewItemBean {

	private String transportNo;//运单号
	private String onTimeScore;//准时到货得分
	private String abnormalScore;//配送异常处理得分
	private String safeScore;//安全合规得分
	private String performScore;//配送履约得分
	/**
	 * Taken as given rather than computed from the four category scores, so it can disagree with
	 * them.
	 */
	private String averageScore;//行应评价平均分
	private String errorReason;//错评说明
	/**
	 * Kept as text; nothing here parses, compares or orders it.
	 */
	private String createTime;//星级评价创建时间

	public String getTransportNo() {
		return transportNo;
	}

	public void setTransportNo(String transportNo) {
		this.transportNo = transportNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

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

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}
}
