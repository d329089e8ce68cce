/*
 * Replacement for the lljjcoder city picker, which no package registry serves: a dialog with
 * linked province, city and district wheels over the region data file regions.json beside these
 * stubs.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.Regions;

import java.util.List;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    private final Builder builder;
    private OnCityItemClickListener listener;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker districtWheel;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = wheel(context, wheels, builder.provinceCyclic);
        cityWheel = wheel(context, wheels, builder.cityCyclic);
        districtWheel = wheel(context, wheels, builder.districtCyclic);
        if (builder.onlyShowProvinceAndCity) {
            districtWheel.setVisibility(android.view.View.GONE);
        }
        List<DistrictItem> provinces = Regions.provinces();
        fill(provinceWheel, provinces, builder.province);
        onProvinceChanged(builder.city, builder.district);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onProvinceChanged(null, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onCityChanged(null);
            }
        });
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener == null) {
                            return;
                        }
                        DistrictItem city = selectedCity();
                        DistrictItem district = builder.onlyShowProvinceAndCity ? null
                                : city.getSubDistrict().get(districtWheel.getValue());
                        listener.onSelected(selectedProvince().getName(), city.getName(),
                                district == null ? "" : district.getName(),
                                district == null ? city.getAdcode() : district.getAdcode());
                    }
                })
                .show();
    }

    private NumberPicker wheel(Context context, LinearLayout parent, boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private DistrictItem selectedProvince() {
        return Regions.provinces().get(provinceWheel.getValue());
    }

    private DistrictItem selectedCity() {
        return selectedProvince().getSubDistrict().get(cityWheel.getValue());
    }

    private void onProvinceChanged(String city, String district) {
        fill(cityWheel, selectedProvince().getSubDistrict(), city);
        onCityChanged(district);
    }

    private void onCityChanged(String district) {
        fill(districtWheel, selectedCity().getSubDistrict(), district);
    }

    private static void fill(NumberPicker wheel, List<DistrictItem> items, String selected) {
        String[] names = new String[items.size()];
        int value = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
            if (names[i].equals(selected)) {
                value = i;
            }
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? null : names);
        wheel.setValue(value);
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * textSize, textColor, titleBackgroundColor, confirTextColor, cancelTextColor,
         * visibleItemsCount and itemPadding each return the builder without storing anything in
         * this stub, so the wheels keep the platform NumberPicker look, unlike the library, whose
         * picker applies these settings.
         */
        public Builder textSize(int size) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
