/*
 * Plain holder that pairs a list of FreightJourneyEntity items with one string value; each setter
 * stores the given reference as is, with no checks or copying.
 */
package com.mivaro.sntransports.acticity.carriage.home;

import java.util.List;

public class FreightJourneyResponse {
    private List<FreightJourneyEntity> carNode;

    private String zdtdes;

    public List<FreightJourneyEntity> getCarNode() {
        return carNode;
    }

    public void setCarNode(List<FreightJourneyEntity> carNode) {
        this.carNode = carNode;
    }

    public String getZdtdes() {
        return zdtdes;
    }

    public void setZdtdes(String zdtdes) {
        this.zdtdes = zdtdes;
    }
}
