/*
 * Carries only a code and a msg, with no data object.
 */
package com.ixdavan.fenshou.bean;

public class SimpleDataBean {

    public int code;
    public String msg;

}
