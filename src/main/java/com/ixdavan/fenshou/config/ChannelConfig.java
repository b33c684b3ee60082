package com.ixdavan.fenshou.config;

public class ChannelConfig {
    /**
     * Channel value that HttpClient.post sends with every POST request.
     */
    public static String channel = "kuchuan";
}
