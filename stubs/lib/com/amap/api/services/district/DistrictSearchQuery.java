/*
 * Replacement for the AMap district search, which no package registry serves: looks districts up
 * in the region data file regions.json beside these stubs. 
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * The region data holds no boundaries.
     */
    public void setShowBoundary(boolean showBoundary) {
    }
}
