/*
 * Write-only holder for one delivery row of a trip's history. The setters store drop-off, receiver
 * name, description and price as given, without checks, and no getters are declared here.
 */
package com.fenlaza.hire_me.adaptor;

/** One delivery row of a trip's history. */
public class HistoryData {

    private String dropOff;
    private String receverName;
    private String description;
    private String price;

    public void setDropOff(String dropOff) {
        this.dropOff = dropOff;
    }

    public void setReceverName(String receverName) {
        this.receverName = receverName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
