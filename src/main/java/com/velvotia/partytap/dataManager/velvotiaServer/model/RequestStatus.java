package com.velvotia.partytap.dataManager.velvotiaServer.model;

/**
 * This class represents the request status within the velvotia request response
 */
public class RequestStatus {
    public String name;
    /**
     * Kept as the server's raw string; nothing here parses it.
     */
    public String color;
    public int type;
}
