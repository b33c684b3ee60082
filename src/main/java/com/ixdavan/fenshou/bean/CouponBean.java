/*
 * Plain holder for a coupon's value, doc and time as public strings, no logic.
 */
package com.ixdavan.fenshou.bean;

public class CouponBean {
    public String value;
    public String doc;
    public String time;
}
