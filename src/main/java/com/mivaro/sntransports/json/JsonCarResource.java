package com.mivaro.sntransports.json;

import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource.bean.CarResource;

import java.util.List;

/**
 * Data holder for a response made of a return code, a return message and five separate lists of
 * CarResource, read and written through plain getters and setters. Nothing here checks or combines
 * the lists. Each setter stores the given list object and the getter returns that same object, so
 * fields that were never set read as null.
 */
public class JsonCarResource {
    /**
     * Kept as received; no code here interprets the code or the message.
     */
    private String returnCode;
    private String returnMessage;
    /**
     * The five lists are independent of one another; nothing here keeps a car from appearing in
     * more than one.
     */
    private List<CarResource> inWerksList;
    private List<CarResource> needHealthList;
    private List<CarResource> noneTaskList;
    private List<CarResource> stopedList;
    private List<CarResource> transportList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public List<CarResource> getInWerksList() {
        return inWerksList;
    }

    public void setInWerksList(List<CarResource> inWerksList) {
        this.inWerksList = inWerksList;
    }

    public List<CarResource> getNeedHealthList() {
        return needHealthList;
    }

    public void setNeedHealthList(List<CarResource> needHealthList) {
        this.needHealthList = needHealthList;
    }

    public List<CarResource> getNoneTaskList() {
        return noneTaskList;
    }

    public void setNoneTaskList(List<CarResource> noneTaskList) {
        this.noneTaskList = noneTaskList;
    }

    public List<CarResource> getStopedList() {
        return stopedList;
    }

    public void setStopedList(List<CarResource> stopedList) {
        this.stopedList = stopedList;
    }

    public List<CarResource> getTransportList() {
        return transportList;
    }

    public void setTransportList(List<CarResource> transportList) {
        this.transportList = transportList;
    }
}
