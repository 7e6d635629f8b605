/*
 * Plain holder of one SIP server with accessors only. Ports are strings, not numbers. Nothing here
 * chooses between port and enport: finalPort and enMode are stored as set, so whoever picks the
 * port sets both.
 */
package com.free.base.bean;

/**
 * A SIP server of the sign-up reply. The encrypted port is used in encrypted (en) mode.
 */
public class ServersBean {
    private String host;
    private String port;
    private String enport;
    private String finalPort;
    /**
     * Stored as given; nothing here joins it to a number.
     */
    private String prefix;
    private boolean enMode;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getEnport() {
        return enport;
    }

    public void setEnport(String enport) {
        this.enport = enport;
    }

    public String getFinalPort() {
        return finalPort;
    }

    public void setFinalPort(String finalPort) {
        this.finalPort = finalPort;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isEnMode() {
        return enMode;
    }

    public void setEnMode(boolean enMode) {
        this.enMode = enMode;
    }
}
