/*
 * Response holder with only the code and msg fields, and no data.
 */
package com.ixdavan.fenshou.bean;

public class VCodeBean {

    public int code;
    public String msg;
}
