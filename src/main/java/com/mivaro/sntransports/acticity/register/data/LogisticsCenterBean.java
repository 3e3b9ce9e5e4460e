package com.mivaro.sntransports.acticity.register.data;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class LogisticsCenterBean implements Serializable {
    private String nodeId;
    private String nodeName;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
