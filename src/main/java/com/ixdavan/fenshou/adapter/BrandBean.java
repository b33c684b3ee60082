/*
 * Holds brand data as a tree: a brand has one BrandData, which has a list of series, each with its
 * own list of items. Every level implements Serializable, so a BrandSeries with its items can be
 * passed whole in a Bundle.
 */
package com.ixdavan.fenshou.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 厂商
 */

public class BrandBean implements Serializable{

    public int brandId;
    public String brandName;
    public BrandData data;

    public static class BrandData implements Serializable {
        public List<BrandSeries> series;

        public static class BrandSeries implements Serializable {
            public String image;
            public String title;
            public String description;
            public String url;
            /**
             * Feeds the horizontal item list of a series row.
             */
            public List<BrandSeriesItem> items;

            public static class BrandSeriesItem implements Serializable {

                public String itemId;
                public String itemName;
                /**
                 * Kept as text and shown after " x".
                 */
                public String count;
                public String itemImage;
            }
        }
    }
}
