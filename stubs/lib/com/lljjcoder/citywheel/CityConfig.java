// Stand-in for the city picker (com.lljjcoder): the picker's settings.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {
    /** Row layout for the three lists and the TextView in it; 0 means the platform's simple row. */
    public final int itemLayout;
    public final int itemTextViewId;
    /** Names selected when the picker opens; null selects the first entry. */
    public final String province;
    public final String city;
    public final String district;

    private CityConfig(Builder builder) {
        itemLayout = builder.itemLayout;
        itemTextViewId = builder.itemTextViewId;
        province = builder.province;
        city = builder.city;
        district = builder.district;
    }

    public static class Builder {
        private int itemLayout;
        private int itemTextViewId;
        private String province;
        private String city;
        private String district;

        public Builder(Context context) {
        }

        public Builder setCustomItemLayout(int layoutRes) {
            itemLayout = layoutRes;
            return this;
        }

        public Builder setCustomItemTextViewId(int id) {
            itemTextViewId = id;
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

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
