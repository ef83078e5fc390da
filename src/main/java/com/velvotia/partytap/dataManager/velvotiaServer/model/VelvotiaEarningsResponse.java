package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import java.util.List;

/**
 * This is the velvotia earnings response class. This extends the base response, and will
 * contain listArray's for both the monthly amount as well as the request amounts.
 */
public class VelvotiaEarningsResponse extends VelvotiaBaseResponse {
    List<VelvotiaMonthAmount> monthlyList;
    public VelvotiaEarningsResponse(boolean success, String failureMessage) {
        super(success, failureMessage);
    }

    /**
     * Declared after the constructor; Gson ignores declaration order, so this still parses like
     * monthlyList.
     */
    List<VelvotiaEarningRequest> requestList;

    /**
     * Both getters return null when their key is missing.
     */
    public List<VelvotiaMonthAmount> getMonthlyList(){
        return monthlyList;
    }

    public List<VelvotiaEarningRequest> getRequestList(){
        return requestList;
    }
}
