package com.velvotia.partytap.provider.earnings;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * One bar of the earnings graph: a month label such as "AUG" and the amount earned in it.
 */
public class MonthlyEarning extends EarningsTotals.EarningRow {

    /**
     * monthId runs from 1 (January) to 12 (December).
     */
    public MonthlyEarning(int monthId, double amount) {
        this(new DateFormatSymbols(Locale.US).getShortMonths()[monthId - 1].toUpperCase(Locale.US), amount);
    }

    public MonthlyEarning(String name, double amount) {
        super(name, amount);
    }

    public double getAmount() {
        return amount;
    }

    public String getMoneyDisplay() {
        return getAmountDisplay();
    }
}
