/*
 * One cell of the month grid: its day number, whether it belongs to the shown month, and whether
 * it has jobs.
 */
package com.velvotia.partytap.provider.calendar;

public class CalendarDay {

    int dayOfMonth;
    boolean inCurrentMonth;
    boolean hasJobs;

    public CalendarDay(int dayOfMonth, boolean inCurrentMonth, boolean hasJobs){
        this.dayOfMonth = dayOfMonth;
        this.inCurrentMonth = inCurrentMonth;
        this.hasJobs = hasJobs;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean isInCurrentMonth() {
        return inCurrentMonth;
    }

    public boolean showHasJob(){
        // The job dot is shown only for days in the shown month, so spill-over days from adjacent
        // months never show one.
        return hasJobs && isInCurrentMonth();
    }
}
