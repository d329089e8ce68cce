/*
 * Replacement for the AMap district search, which no package registry serves: looks districts up
 * in the region data file regions.json beside these stubs. 
 * The result holds the matches with their sub-districts, and is empty for an unknown keyword.
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DistrictResult result = new DistrictResult(search(query == null ? null : query.getKeywords()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDistrictSearched(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Cities of this name with their districts; a province only when no city has the name (a
     * municipality such as 北京市 is both, and its city holds the districts).
     */
    static ArrayList<DistrictItem> search(String keywords) {
        ArrayList<DistrictItem> cities = new ArrayList<>();
        ArrayList<DistrictItem> provinces = new ArrayList<>();
        for (DistrictItem province : Regions.provinces()) {
            if (province.getName().equals(keywords)) {
                provinces.add(province);
            }
            for (DistrictItem city : province.getSubDistrict()) {
                if (city.getName().equals(keywords)) {
                    cities.add(city);
                }
            }
        }
        return cities.isEmpty() ? provinces : cities;
    }
}
