/*
 * Custom view that draws a month as a grid of CalendarDay cells under a row of weekday labels, and
 * reports taps on it. onMeasure derives the column width and row height from the available width
 * and the row count. draw uses those sizes to place the labels, the day numbers, a highlight
 * behind the selected cell and dots for days with jobs. onTouchEvent maps a lifted touch back to a
 * grid cell and reports it with a -1, 0 or +1 month offset. With no grid set, the view measures by
 * default and draws nothing.
 */
package com.velvotia.partytap.provider.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvotia.partytap.R;

public class CalendarMonthView extends View {

    private static final String TAG = "CalendarMonthView";

    /**
     * Seven labels, one per column starting on Sunday, so a column index follows weekday order
     * from Sunday.
     */
    private String[] dayLabels = new String[]{
            "Sun",
            "Mon",
            "Tue",
            "Wed",
            "Thu",
            "Fri",
            "Sat"
    };

    private Paint labelPaint;
    private Paint paint;
    private Paint lightPaint;
    private int labelHeight;
    private float indicatorRadius;

    private int width;
    private int height;
    private int columnWidth;
    private int columnHeight;

    /**
     * Holds {column, row} in that order, the same layout getSelectedDayIndex returns.
     */
    private int[] selectedIndices;

    private DaySelectedListener daySelectedListener;

    private CalendarDay[][] days;

    public CalendarMonthView(Context context) {
        super(context);
        init();
    }

    public CalendarMonthView(Context context, CalendarDay[][] days) {
        super(context);
        this.days = days;
        init();
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Makes sure the drawing pass for this view is not skipped.
        setWillNotDraw(false);
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calendar_label_size));
        labelPaint.setColor(getResources().getColor(R.color.calendar_primary));

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calendar_day_size));
        paint.setColor(getResources().getColor(R.color.calendar_primary));
        paint.setStyle(Paint.Style.FILL);

        lightPaint = new Paint();
        lightPaint.setTextAlign(Paint.Align.CENTER);
        lightPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calendar_day_size));
        lightPaint.setColor(getResources().getColor(R.color.calendar_light));

        // A 16dp label band converted to pixels with the display density, for example 48 px at
        // density 3.
        labelHeight = (int) (16 * getResources().getDisplayMetrics().density);

        indicatorRadius = 3 * getResources().getDisplayMetrics().density;
    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < dayLabels.length; i++) {
            // Each label is centred in its column: with columnWidth 100, the Tuesday label (i = 2)
            // sits at x 250, with its baseline at labelHeight.
            canvas.drawText(dayLabels[i], (columnWidth * i) + columnWidth / 2, labelHeight,
                    labelPaint);
        }
    }

    private void drawDays(Canvas canvas) {
        for(int row = 0; row < days.length; row ++){
            for(int col = 0; col < days[row].length; col ++){
                // Row 0 corresponds to second row.
                int x = (columnWidth * col) + columnWidth / 2;
                // Row r has its baseline at columnHeight * (r + 1), so the first band stays free
                // for labels; with columnHeight 130, row 0's numbers sit at y 130.
                int y = columnHeight * (row + 1);
                CalendarDay day = days[row][col];
                if(selectedIndices[0] == col && selectedIndices[1] == row){
                    // The highlight radius is half the row height, and its centre is a quarter of
                    // the text size above the baseline so that it surrounds the digits.
                    canvas.drawCircle(x, y - paint.getTextSize() / 4, columnHeight / 2, lightPaint);
                }
                drawCalendarDay(canvas, x, y, day);
                if(day.showHasJob()){
                    // The job dot sits half a text size below the baseline of the day number.
                    canvas.drawCircle(x, y + paint.getTextSize() / 2, indicatorRadius, paint);
                }
            }
        }
    }

    private void drawCalendarDay(Canvas canvas, int x, int y, CalendarDay day){
        Paint p = day.isInCurrentMonth() ? paint : lightPaint;
        canvas.drawText(String.valueOf(day.getDayOfMonth()), x, y, p);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Labels and days are drawn only once a grid exists.
        if(days == null)return;

        // Draw labels
        drawLabels(canvas);
        // Draw days
        drawDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(days == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The width is split into seven equal columns with integer division, and rows are 85% as
        // tall as columns. For example, width 1080 gives 154 px columns and 130 px rows, and a
        // six-row grid with 48 px labels measures 6*130 + 96 = 876 px tall.
        columnWidth = width / 7;
        columnHeight = (int) (columnWidth * 0.85);
        setMeasuredDimension(width, columnHeight * days.length + labelHeight * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the end of a touch is acted on. Returning true for every event keeps the view
        // receiving the rest of the gesture.
        if(event.getAction() == MotionEvent.ACTION_UP){
            int[] index = getSelectedDayIndex(event.getX(), event.getY());
            // A tap above or to the left of the grid gives a negative index and is ignored.
            if(index[0] < 0 || index[1] < 0)return true;
            // Tapping the cell that is already selected does nothing, so the listener is not told
            // a second time.
            if(index[0] == selectedIndices[0] && index[1] == selectedIndices[1])return true;
            selectedIndices = index;
            if(daySelectedListener != null){
                // An index past the grid's rows, or past the first row's columns, returns before
                // the listener is called.
                if(index[1] >= days.length)return true;
                if(index[0] >= days[0].length)return true;
                CalendarDay day = days[index[1]][index[0]];
                daySelectedListener.onDaySelected(day, getMonthOffset(day, index[1]));
            }
            invalidate();
        }
        return true;
    }

    private int[] getSelectedDayIndex(float x, float y){
        // The label band is subtracted from y, then each coordinate is floored by the cell size.
        // With 154 by 130 cells and 48 px labels, a touch at (400, 300) gives column 2 and row 1.
        y -= labelHeight;
        int column = (int) Math.floor(x / columnWidth);
        int row = (int) Math.floor(y / columnHeight);
        return new int[]{column, row};
    }

    /**
     * Selects the cell with this day number that lies in the shown month, skipping spill-over
     * cells with the same number. The break ends only the inner loop.
     */
    public void setSelectedDay(int day){
        for(int i = 0; i < days.length; i ++){
            for(int j = 0; j < days[i].length; j ++){
                if(days[i][j].dayOfMonth != day || !days[i][j].isInCurrentMonth())continue;
                selectedIndices = new int[]{j, i};
                invalidate();
                break;
            }
        }
    }

    public void setDays(CalendarDay[][] days){
        this.days = days;
        // The row count and column sizes come from onMeasure, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public void setDaySelectedListener(DaySelectedListener listener){
        daySelectedListener = listener;
    }

    /**
     * An out-of-month cell in row 0 gives -1 and one in a later row gives +1; every other cell
     * gives 0.
     */
    private static int getMonthOffset(CalendarDay day, int row){
        if(row == 0 && !day.isInCurrentMonth()){
            return -1;
        } else if(row > 0 && !day.isInCurrentMonth()){
            return 1;
        }
        return 0;
    }

    public interface DaySelectedListener{
        void onDaySelected(CalendarDay day, int monthOffset);
    }
}
