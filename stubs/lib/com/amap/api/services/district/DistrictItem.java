/*
 * Replacement for the AMap district search, which no package registry serves: looks districts up
 * in the region data file regions.json beside these stubs. 
 */
package com.amap.api.services.district;

import java.util.ArrayList;

public class DistrictItem {
    private final String name;
    private final String adcode;
    private final ArrayList<DistrictItem> subDistrict = new ArrayList<>();

    public DistrictItem(String name, String adcode) {
        this.name = name;
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public ArrayList<DistrictItem> getSubDistrict() {
        return subDistrict;
    }
}
