/*
 * Holds a single url string, with no code or msg fields.
 */
package com.ixdavan.fenshou.bean;

public class InfoImageBean {

    public String url;


}
