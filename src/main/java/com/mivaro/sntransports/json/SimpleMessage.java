package com.mivaro.sntransports.json;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class SimpleMessage extends JsonBase implements Serializable {
}
