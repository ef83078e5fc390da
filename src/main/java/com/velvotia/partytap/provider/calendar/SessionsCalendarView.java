/*
 * Shows a month header with arrows above a grid of day cells, keeps one selected date and reports
 * arrow clicks and cell taps to a listener. Arrow clicks go through moveCalendar and taps come
 * back through onDaySelected. Both update selectedDay, rebuild the grid with initCalendar when the
 * month changes, highlight the day and call sendDayChangedEvent. createCalendarDays builds whole
 * weeks starting on Sunday and marks days found in the set that setRequests fills. Requests must
 * therefore be set before the grid is built for their markers to appear.
 */
package com.velvotia.partytap.provider.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvotia.partytap.model.request.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SessionsCalendarView extends LinearLayout implements CalendarMonthView.DaySelectedListener {

    /**
     * Shared by every instance and formatted with the default locale, giving the full month name
     * and the four-digit year for the header.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy");

    private CalendarMonthView calendarMonthView;
    private MonthYearHeader monthYearHeader;

    /**
     * Holds LocalDate values, so the time of day is ignored and the same day in another year does
     * not match.
     */
    private HashSet<LocalDate> daysOfYearWithRequests = new HashSet<>(); // Set of dates that are in the request list

    /**
     * Drives both the month on show and the highlighted cell. Starts at the current moment.
     */
    private DateTime selectedDay;

    private List<Request> requests;

    private CalendarViewEventListener eventListener;

    public SessionsCalendarView(Context context) {
        super(context);
        init();
    }

    public SessionsCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SessionsCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        selectedDay = DateTime.now();

        // Initializing the month header
        monthYearHeader = new MonthYearHeader(getContext());
        addView(monthYearHeader,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // Initializing calendar arrows
        monthYearHeader.setOnMonthNavClickListener(new MonthYearHeader.OnMonthNavClickListener() {
            @Override
            public void onNextArrowClick() {
                moveCalendar(1);
            }

            @Override
            public void onPrevArrowClick() {
                moveCalendar(-1);
            }
        });

        calendarMonthView = new CalendarMonthView(getContext());
        addView(calendarMonthView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // The grid has no days yet at this point. They arrive only when initCalendar runs from
        // setSelectedDay, an arrow click or a tap on another month's day.
        calendarMonthView.setDaySelectedListener(this);
    }

    /**
     * Rebuilds the header text and the whole grid from selectedDay's month. It does not move the
     * highlight, so every caller follows it with setSelectedDay on the grid.
     */
    private void initCalendar() {
        monthYearHeader.setMonthText(simpleDateFormat.format(selectedDay.toDate()));

        CalendarDay[][] days = createCalendarDays(selectedDay.getMonthOfYear(), selectedDay.getYear());
        calendarMonthView.setDays(days);
        calendarMonthView.invalidate();
    }


    private void moveCalendar(int forwardBackward) {
        selectedDay = selectedDay
                .plusMonths(forwardBackward)
                .withDayOfMonth(1);

        // If this is this month set to today, otherwise set to 1st
        if (selectedDay.getMonthOfYear() == DateTime.now().getMonthOfYear()) {
            selectedDay = selectedDay.withDayOfMonth(DateTime.now().getDayOfMonth());
        } else {
            selectedDay = selectedDay.withDayOfMonth(1);
        }

        initCalendar();
        calendarMonthView.setSelectedDay(selectedDay.getDayOfMonth());
        sendDayChangedEvent();
    }

    private CalendarDay[][] createCalendarDays(int wantedMonth, int wantedYear) {
        List<CalendarDay> calendarDays = new ArrayList<>();

        DateTime beginningOfMonth = new DateTime(wantedYear, wantedMonth, 1, 12, 01);

        // Step back to the Sunday that starts the first week of the month
        int dayOfWeek = beginningOfMonth.getDayOfWeek();
        // Joda numbers Monday 1 through Sunday 7. Sunday therefore maps to offset 0, and every
        // other day steps back that many days; a 1st that falls on a Wednesday (3) starts the grid
        // three days earlier.
        int dayOfWeekOffset = dayOfWeek == 7 ? 0 : dayOfWeek;
        DateTime previousMonthDay = beginningOfMonth.minusDays(dayOfWeekOffset);

        // Stops only at a week boundary once the cursor has reached the next month. Example: a
        // 30-day month starting on Wednesday gives 3 lead days plus 30, which is 33 cells. The
        // loop runs on to 35, so the last row ends with two days of the next month, giving 5 rows.
        while (calendarDays.size() % 7 != 0 || isNotNextMonth(previousMonthDay, wantedMonth)) {

            // The second argument flags days inside the wanted month. The third marks a day by its
            // date, year included.
            CalendarDay calendarDay = new CalendarDay(
                    previousMonthDay.getDayOfMonth(),
                    previousMonthDay.getMonthOfYear() == wantedMonth,
                    daysOfYearWithRequests.contains(previousMonthDay.toLocalDate()));

            calendarDays.add(calendarDay);

            previousMonthDay = previousMonthDay.plusDays(1);
        }

        // The list length is a multiple of 7 here, so every row gets filled.
        CalendarDay[][] days = new CalendarDay[calendarDays.size() / 7][];

        for (int i = 0; i < calendarDays.size(); i++) {
            int firstDimIndex = i / 7;
            if (days[firstDimIndex] == null) {
                days[firstDimIndex] = new CalendarDay[7];
            }

            days[firstDimIndex][i % 7] = calendarDays.get(i);
        }

        return days;
    }

    /**
     * True while thisDate is not yet in the month after wantedMonth; lead-in days of the month
     * before (December before January) count as not yet there. December needs its own case
     * because the month after it is 1, not 13.
     */
    private static boolean isNotNextMonth(DateTime thisDate, int wantedMonth) {
        boolean isNotNextMonth = false;

        if (wantedMonth < 12) {
            isNotNextMonth = thisDate.getMonthOfYear() != wantedMonth + 1;
        } else {
            isNotNextMonth = thisDate.getMonthOfYear() != 1;
        }

        return isNotNextMonth;
    }

    private void sendDayChangedEvent() {
        if (eventListener != null) {
            // The month is passed as Joda reports it, 1 to 12, together with the full year.
            eventListener.onDaySelected(
                    selectedDay.getDayOfMonth(),
                    selectedDay.getMonthOfYear(),
                    selectedDay.getYear());
        }
    }

    @Override
    public void onDaySelected(CalendarDay day, int monthDirection) {

        // If user selects a day in the previous or next months, move the calendar
        if (monthDirection != 0) {
            // plusMonths clamps to the target month's last day when the current day number does
            // not exist there. The tapped day number is applied afterwards.
            selectedDay = selectedDay
                    .plusMonths(monthDirection)
                    .withDayOfMonth(day.getDayOfMonth());

            // If this is this month set to today, otherwise keep the selected day
            if (selectedDay.getMonthOfYear() == DateTime.now().getMonthOfYear()) {
                selectedDay = selectedDay.withDayOfMonth(DateTime.now().getDayOfMonth());
            } else {
                selectedDay = selectedDay.withDayOfMonth(day.getDayOfMonth());
            }
            initCalendar();
        } else {
            // A tap inside the month on show keeps the grid as it is and only moves the day.
            selectedDay = selectedDay.withDayOfMonth(day.getDayOfMonth());
        }


        calendarMonthView.setSelectedDay(selectedDay.getDayOfMonth());
        sendDayChangedEvent();
    }

    public void setEventListener(CalendarViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Unlike the arrow and tap paths, this sends no event to the listener.
     */
    public void setSelectedDay(DateTime dateTime) {
        selectedDay = dateTime;
        initCalendar();
        calendarMonthView.setSelectedDay(selectedDay.getDayOfMonth());
    }

    /**
     * Only refreshes the marker set. New markers show after the next initCalendar. A null list
     * throws NullPointerException in the loop below.
     */
    public void setRequests(List<Request> requests) {
        this.requests = requests;

        createDaysOfYearWithRequestsSet(requests);
    }

    private void createDaysOfYearWithRequestsSet(List<Request> requests) {
        daysOfYearWithRequests.clear();
        for (Request request : requests) {
            daysOfYearWithRequests.add(request.getRequestTime().toLocalDate());
        }
    }

    public interface CalendarViewEventListener {
        void onDaySelected(int dayOfMonth, int currentViewMonth, int currentViewYear);
    }
}
