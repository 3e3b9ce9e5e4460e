/*
 * Pairs a total score string with a list of TaskScoreItemBean remarks. The list reference is
 * stored and returned as is, and stays null until set.
 */
package com.mivaro.sntransports.acticity.score.bean;

import java.util.List;

public class TaskScoreReturnBean {
	private String score;
	private List<TaskScoreItemBean> scoreRemark;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<TaskScoreItemBean> getScoreRemark() {
		return scoreRemark;
	}

	public void setScoreRemark(List<TaskScoreItemBean> scoreRemark) {
		this.scoreRemark = scoreRemark;
	}
}
