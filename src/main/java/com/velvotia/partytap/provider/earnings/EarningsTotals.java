/*
 * Holds the earnings data for the earnings screen: a whole-number total, named rows with amounts,
 * and monthly amounts for the graph. Money strings are built by Util.
 */
package com.velvotia.partytap.provider.earnings;

import com.velvotia.partytap.util.Util;

import java.util.List;

public class EarningsTotals {
    private int totalEarnings;
    /**
     * Both lists stay null until their setters run.
     */
    private List<EarningsTotals.EarningRow> earningRows;
    private List<MonthlyEarning> monthlyEarnings;

    public EarningsTotals() {}

    public EarningsTotals(int totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public List<EarningRow> getEarningRows() {
        return earningRows;
    }
    public void setEarningRows(List<EarningRow> rows) { this.earningRows = rows; }
    public void setMonthlyEarnings(List<MonthlyEarning> rows) { this.monthlyEarnings = rows; }

    public void setTotalEarnings(int earnings) {
        this.totalEarnings = earnings;
    }
    public int getTotalEarnings() { return totalEarnings; }
    public List<MonthlyEarning> getMonthlyEarnings() { return monthlyEarnings; }

    public String getEarningsString() {
        return Util.createMoneyString("$", totalEarnings);
    }

    public static class EarningRow {
        String name;
        /**
         * Kept as a double, unlike the int total, and formatted only when displayed.
         */
        double amount;

        public EarningRow(String name, double amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() { return name; }
        public String getAmountDisplay() { return Util.createMoneyString("$", amount); }
    }
}
