/*
 * Replacement for the AMap district search, which no package registry serves: looks districts up
 * in the region data file regions.json beside these stubs. 
 */
package com.amap.api.services.district;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> district;

    public DistrictResult(ArrayList<DistrictItem> district) {
        this.district = district;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
