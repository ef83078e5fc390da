/*
 * An ImageView kept square: measuring derives one size from the width spec and uses it for both
 * dimensions.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; e.g. an exact width of 300 px gives 300 × 300 whatever
        // height the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the width as the new height too, so the superclass sees a square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
