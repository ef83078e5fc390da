/*
 * A row of dot images that tracks a ViewPager's page. setIndicators supplies the selected and
 * unselected drawables and should be called before setUpWithViewPager, because images are assigned
 * only at set-up and on page changes. Set-up adds one padded ImageView per page, listens for page
 * selection and marks the current item at once.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicators(Drawable unselectedDrawable, Drawable selectedDrawable) {
        this.unselectedDrawable = unselectedDrawable;
        this.selectedDrawable = selectedDrawable;
    }

    public void setUpWithViewPager(ViewPager viewPager, int count) {
        // An adapter is required before anything is added, but the dot count comes from the
        // caller, not from the adapter.
        if (viewPager.getAdapter() == null) {
            throw new RuntimeException("ViewPager does not have adapter");
        }
        // Children are appended, so a second set-up adds further dots and a second listener.
        for (int i = 0; i < count; i++) {
            addIndicatorChild();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicatorTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        changeIndicatorTo(viewPager.getCurrentItem());
    }

    private void addIndicatorChild() {
        ImageView imageView = new ImageView(getContext());
        Resources r = getResources();
        // 16 dp of padding on each side, converted to pixels; at density 2.0 this is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        imageView.setPadding(padding, 0, padding, 0);
        addView(imageView);
    }

    private void changeIndicatorTo(int position) {
        // Every child is cast to ImageView; a position outside 0 to childCount-1 leaves all dots
        // unselected.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i == position) {
                imageView.setImageDrawable(selectedDrawable);
            } else {
                imageView.setImageDrawable(unselectedDrawable);
            }
        }
    }

}
