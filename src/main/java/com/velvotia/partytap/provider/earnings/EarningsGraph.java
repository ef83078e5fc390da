/*
 * Draws a horizontal bar chart of monthly earnings: month names down the left, a money scale along
 * the top and one bar per month. setEarnings builds the scale labels and invalidates the view, and
 * onLayout fixes the plotting rectangle. onDraw then draws names, scale and bars in that order.
 * drawXAxis must run before drawGraph, because it stores each scale label's on-screen midpoint,
 * and getBarRightLimit interpolates between those midpoints to place each bar's right edge.
 */
package com.velvotia.partytap.provider.earnings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velvotia.partytap.R;
import com.velvotia.partytap.util.Util;

import java.util.ArrayList;
import java.util.List;

public class EarningsGraph extends View {

    private static final String TAG = "EarningsGraph";

    private Paint barPaint;
    private Paint barTextPaint;
    private Paint axisPaint;
    private Paint xAxisPaint;

    private Rect barGraphRect;

    private int xAxisHeight;
    private int horizontalBarPadding;
    private int horizontalBarHeight;
    private int textSize;
    private int yAxisWidth = 0;
    private float density;

    private List<MonthlyEarning> earnings;
    private List<XAxisValue> xAxisValues;

    public EarningsGraph(Context context) {
        super(context);

        init();
    }

    public EarningsGraph(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EarningsGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        TypedArray textTypeArray = getContext().obtainStyledAttributes(
                new int[] {
                        android.R.attr.textColorPrimary,
                        android.R.attr.textColorSecondary
                });
        int primaryTextColor = textTypeArray.getColor(0, Color.WHITE);
        int secondaryTextColor = textTypeArray.getColor(1, Color.WHITE);
        textTypeArray.recycle();

        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        // Every size below is given in dp and turned into pixels with this density.
        density = getResources().getDisplayMetrics().density;
        textSize = (int)(15 * density);

        barPaint = new Paint();
        barPaint.setColor(getResources().getColor(R.color.status_active));

        axisPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.text_grey));
        axisPaint.setTextSize(textSize);
        axisPaint.setTextAlign(Paint.Align.LEFT);

        xAxisPaint = new Paint();
        xAxisPaint.setColor(secondaryTextColor);
        xAxisPaint.setTextSize(14 * density);
        xAxisPaint.setTextAlign(Paint.Align.LEFT);

        barTextPaint = new Paint();
        barTextPaint.setColor(primaryTextColor);
        barTextPaint.setTextSize(textSize);

        xAxisHeight = (int)(20 * density);
        horizontalBarHeight = (int)(30 * density);
        horizontalBarPadding = (int)(5 * density);
    }

    public void setEarnings(List<MonthlyEarning> earnings) {
        this.earnings = earnings;
        this.xAxisValues = createXAxisValuesArray(earnings);

        invalidate();
    }

    private List<XAxisValue> createXAxisValuesArray(List<MonthlyEarning> rawEarnings) {

        List<XAxisValue> result = new ArrayList<>();

        // Get largest amount
        int largest = 0;

        for (MonthlyEarning earning : rawEarnings) {
            if (earning.getAmount() > largest) {
                // The amount is truncated to int, so fractions are dropped when sizing the scale.
                largest = (int)earning.getAmount();
            }
        }

        int intervalSize = 500; // Anything 3000 or below increment by 500

        if (largest > 3000) {
            intervalSize = 1000;
        }

        // This always lands on the next multiple strictly above largest. 3000 has remainder 0 and
        // becomes 3500, and 4200 with interval 1000 becomes 5000. With no earnings, largest stays
        // 0, giving only the labels $0 and $500.
        int adjustmentForInterval = intervalSize - (largest % intervalSize);
        int adjustedLargest = largest + adjustmentForInterval;

        result.add(new XAxisValue("$0", 0));

        // After $0 the labels begin at intervalSize and step by it. For example, 2300 gives
        // labels 0, 500, 1000, 1500, 2000 and 2500.
        for (int i = intervalSize; i <= adjustedLargest; i += intervalSize) {
            result.add(new XAxisValue(Util.createMoneyString("$", i), i));
        }

        return result;
    }

    private float measureXAxisValuesPadding(List<XAxisValue> xAxisValues) {
        float widthSum = 0;

        for (XAxisValue xAxisValue : xAxisValues) {
            widthSum += axisPaint.measureText(xAxisValue.title);
        }

        // The equal gap left after each label once the label widths are spread over the
        // rectangle's width. Needs barGraphRect from onLayout and at least one label, which
        // createXAxisValuesArray always provides.
        return (barGraphRect.right - barGraphRect.left - widthSum) / xAxisValues.size();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Do initialization stuff that can only be done once width is known
        float monthWidth = axisPaint.measureText("MAY");
        // The name column is as wide as the measured text MAY.
        yAxisWidth = (int)(monthWidth + 0 * getResources().getDisplayMetrics().density);

        // In the view's own coordinates, which the canvas uses. The top reserves xAxisHeight for
        // the scale labels, and the right edge keeps a 16dp margin.
        barGraphRect = new Rect(yAxisWidth, xAxisHeight, (int)(right - left - 16 * density), bottom - top);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height is zero until earnings are set. With six months at density 2 it is 40 + 6 × 60 =
        // 400 px. Width takes the spec's size whatever its mode.
        int height = 0;
        if (earnings != null) {
            height = xAxisHeight;
            for (int i = 0; i < earnings.size(); i++) {
                height += horizontalBarHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    private void drawYAxis(Canvas canvas) {
        int ptCursor = barGraphRect.top;
        // Places the name baseline in its row. At density 2, (60 - 30) / 2 = 15, so the first
        // baseline sits at y 55 when the rectangle's top is 40.
        ptCursor += (horizontalBarHeight - textSize) / 2;

        for (MonthlyEarning earning : earnings) {
            canvas.drawText(earning.getName(), 0, ptCursor, axisPaint);
            ptCursor += horizontalBarHeight;
        }
    }

    private void drawXAxis(Canvas canvas){
        float xAxisPadding = measureXAxisValuesPadding(xAxisValues);

        int ptCursorY = textSize; // Baseline one text height down, in the strip at the view's top
        int ptCurosrX = barGraphRect.left;

        for (int i = 0; i < xAxisValues.size(); i++) {
            XAxisValue value = xAxisValues.get(i);
            float textWidth = axisPaint.measureText(value.title);
            canvas.drawText(value.title, ptCurosrX, ptCursorY, axisPaint);

            // Make sure to add text start to text MIDPOINT
            value.graphMidpoint = ptCurosrX + textWidth / 2;

            // The cursor is truncated to int at each step, so positions can drift by under a pixel
            // per label.
            ptCurosrX = (int)(ptCurosrX + textWidth + xAxisPadding);
        }
    }

    private void drawGraph(Canvas canvas) {
        int ptCursor = barGraphRect.top;
        // Shifts the rows up so the bars line up with the names. At density 2 the cursor starts at
        // 40 - (15 + 10) = 15, which puts the first bar at y 25 to 65, around the name baseline at
        // 55.
        ptCursor -= (horizontalBarHeight - textSize) / 2 + horizontalBarPadding; // Subtract off the text, then pad again

        Rect barRect = new Rect();

        barRect.left = barGraphRect.left;

        for (MonthlyEarning earning : earnings) {
            barRect.top = ptCursor + horizontalBarPadding;
            barRect.bottom = ptCursor + horizontalBarHeight - horizontalBarPadding;
            barRect.right = (int)getBarRightLimit(earning);

            canvas.drawRect(barRect, barPaint);

            ptCursor += horizontalBarHeight;

            String moneyString = earning.getMoneyDisplay();
            drawBarText(canvas, moneyString, barRect);
        }
    }

    private void drawBarText(Canvas canvas, String text, Rect barRect) {
        float textWidth = barTextPaint.measureText(text);

        // At density 2, a 40 px bar with 10 px padding gives (40 - 20) / 2 = 10, and a baseline 20
        // + 10 = 30 px below the bar's top.
        int barCenterY = (barRect.height() - horizontalBarPadding * 2) / 2;
        float textCenterY = barRect.height() / 2 + barCenterY;

        // Text wider than the bar is drawn just past its right end. Otherwise it is right-aligned
        // inside the bar with a 10dp margin.
        if (textWidth > barRect.width()) {
            canvas.drawText(text, barRect.right + 5 * density, barRect.top + textCenterY, barTextPaint);
        } else {
            canvas.drawText(text, barRect.right - 10 * density - textWidth, barRect.top + textCenterY, barTextPaint);
        }
    }

    private float getBarRightLimit(MonthlyEarning earning) {
        for (int i = 0; i < xAxisValues.size(); i++) {
            // Amounts of zero or less skip every iteration and fall back to the fixed 42dp edge.
            if (earning.getAmount() <= xAxisValues.get(0).amount) {
                continue;
            }

            if (xAxisValues.size() > i + 1) {
                // The labels rise in order, so the first upper label above the amount brackets it.
                // Example: 750 with labels 0, 500 and 1000 fails at i 0. At i 1 it gives (750 -
                // 500) / 500 = 0.5, half way between the 500 and 1000 midpoints.
                if (earning.getAmount() < xAxisValues.get(i + 1).amount) {
                    XAxisValue leftLimit = xAxisValues.get(i);
                    XAxisValue rightLimit = xAxisValues.get(i + 1);

                    float limitPercent = (float)(earning.getAmount() - leftLimit.amount) / (float)(rightLimit.amount - leftLimit.amount);
                    float percentOfLimitWidth = (rightLimit.graphMidpoint - leftLimit.graphMidpoint) * limitPercent;
                    float rightLimitWidth = leftLimit.graphMidpoint + percentOfLimitWidth;

                    return rightLimitWidth;
                }
            }
        }

        return 42 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawYAxis(canvas);
        drawXAxis(canvas);
        drawGraph(canvas);
    }

    /**
     * A scale label with its amount, plus the midpoint that drawXAxis rewrites on every draw.
     */
    private static class XAxisValue {
        String title;
        int amount;
        float graphMidpoint; // Current midpoint text pos

        public XAxisValue(String title, int amount) {
            this.title = title;
            this.amount = amount;
        }
    }
}
