package com.mivaro.sntransports.acticity.driverMain.complain.data.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class ComplainRequestBean extends JsonBase implements Serializable {
}
