/*
 * Mutable pair of an id and a status string with getters and setters; the no-argument constructor
 * leaves both fields null.
 */
package com.share.mvpsdk.rxbus;

public class BusData {
    String id;
    String status;

    public BusData() {

    }

    public BusData(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
