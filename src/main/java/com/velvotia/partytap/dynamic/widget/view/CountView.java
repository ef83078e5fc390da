package com.velvotia.partytap.dynamic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.util.Util;

/**
 * Custom view that shows a count with minus and plus buttons.
 */
public class CountView extends FrameLayout implements View.OnClickListener {

    /**
     * Interface used to notify the parent activity of changes in the
     * current time.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(int time);
    }
	
	private OnTimeChangedListener onTimeChangedListener;
    /**
     * Starting count in minutes. init() pushes it to the display through setCount().
     */
    private int count = 30;
    private int increment = 5; // in minutes

    // Limits on CountView
    private int min = 0;
    /**
     * No upper bound by default. onClick clamps each step to the range from min to max.
     */
    private int max = Integer.MAX_VALUE;

	private ImageView minusButton, plusButton;
    private TextView timeText;

	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public CountView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file. This version uses a default style of
	 * 0, so the only attribute values applied are those in the Context's Theme
	 * and the given AttributeSet.
	 * 
	 * <p>
	 * The method onFinishInflate() will be called after all children have been
	 * added.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @see #View(Context, android.util.AttributeSet, int)
	 */
	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor of View allows subclasses to use their own base style when
	 * they are inflating. For example, a Button class's constructor would call
	 * this version of the super class constructor and supply
	 * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
	 * theme's button style to modify all the base view attributes (in
	 * particular its background) as well as the Button class's attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyleAttr
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 * @see #View(Context, android.util.AttributeSet)
	 */
	public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The layout is inflated with a null root and then added with addView, so it becomes this
	 * FrameLayout's only child. Its root's XML layout params are not applied.
	 */
	private void init() {
	    View v = LayoutInflater.from(getContext())
				.inflate(R.layout.count_view, null);
        minusButton = (ImageView) v.findViewById(R.id.count_view_minus);
        plusButton = (ImageView) v.findViewById(R.id.count_view_plus);
        timeText = (TextView) v.findViewById(R.id.count_view_time);

        minusButton.setClickable(true);
        minusButton.setOnClickListener(this);

        plusButton.setClickable(true);
        plusButton.setOnClickListener(this);

        addView(v);
        setCount(count);
	}

    @Override
    public void onClick(View v) {
        // Any click other than minus counts as plus. Only the two buttons register this listener.
        if(v.getId() == R.id.count_view_minus) {
            count -= increment;
        } else {
            count += increment;
        }

        // Clamping happens after the step. For example, count 3 with increment 5 and min 0 gives
        // -2, which becomes 0. Min is checked before max, so if min > max the result is max.
        if(count < min) {
            count = min;
        }

        if(count > max) {
            count = max;
        }

        setCount(count);

        // The listener hears only button clicks. Calling setCount directly does not notify it.
        if(onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(count);
        }

    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
	    this.onTimeChangedListener = onTimeChangedListener;
    }

	/**
     * Set the count (in minutes)
     */
	public void setCount(int count) {
	    this.count = count;
		String minute = String.valueOf(count % 60);
		if (minute.length() == 1) {
            minute = "0" + minute;
        }
        displayCount(count);
	}

	/**
     * Return the count (In minutes)
     */
	public int getCount()
	{
	    return this.count;
	}

    /**
     * Set the increment
     */
    public void setIncrement(int increment) {
        this.increment = increment;
    }

    /**
     * Set the minimum
     */
    public void setMin(int min) {
        // Changing a limit does not adjust the current count. The new limit applies from the next
        // button click.
        this.min = min;
    }

    /**
     * Set the Maximum
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Hide the controls from view
     */
    public void hideControls() {
        // INVISIBLE rather than GONE keeps the buttons' space, so the time text does not shift
        // when the controls are hidden.
        minusButton.setVisibility(View.INVISIBLE);
        plusButton.setVisibility(View.INVISIBLE);
    }

    private void displayCount(int count) {
        timeText.setText(Util.createCountTimeStringFromMinutes(count));
    }

}
