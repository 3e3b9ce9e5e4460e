/*
 * Holds one server response flag on top of what JsonBase supplies; isNeedCheck reads false until
 * set, as a Java boolean default.
 */
package com.mivaro.sntransports.acticity.register.data;

import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class PhoneExistResponse extends JsonBase{
	private boolean isNeedCheck;

	/**
	 * 是否需要审核
	 * @return
	 */
	public boolean isNeedCheck() {
		return isNeedCheck;
	}

	/**
	 * 是否需要审核
	 * @param isNeedCheck
	 */
	public void setNeedCheck(boolean isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	}


}
