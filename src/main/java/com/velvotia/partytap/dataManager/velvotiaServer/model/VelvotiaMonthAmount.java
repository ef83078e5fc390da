package com.velvotia.partytap.dataManager.velvotiaServer.model;

/**
 * This is the velvotia month amount object. The only object contained within the array of monthly objects.
 */
public class VelvotiaMonthAmount {
    /**
     * Filled from each element of the monthly list; absent keys leave 0.
     */
    public int monthId;
    public double totalAmount;
}
