/*
 * Replacement for the AMap district search, which no package registry serves: looks districts up
 * in the region data file regions.json beside these stubs. 
 * Provinces, their cities and the cities' districts, read once from regions.json.
 */
package com.amap.api.services.district;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Regions {

    private static List<DistrictItem> provinces;

    private Regions() {
    }

    public static synchronized List<DistrictItem> provinces() {
        if (provinces == null) {
            provinces = new ArrayList<>();
            JsonArray data = new JsonParser().parse(new InputStreamReader(
                    Regions.class.getResourceAsStream("/regions.json"), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement p : data) {
                provinces.add(item(p.getAsJsonObject(), "cities"));
            }
        }
        return provinces;
    }

    private static DistrictItem item(JsonObject o, String childKey) {
        DistrictItem item = new DistrictItem(o.get("name").getAsString(), o.get("adcode").getAsString());
        if (childKey != null && o.has(childKey)) {
            for (JsonElement c : o.getAsJsonArray(childKey)) {
                item.getSubDistrict().add(item(c.getAsJsonObject(), "cities".equals(childKey) ? "districts" : null));
            }
        }
        return item;
    }
}
