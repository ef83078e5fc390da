package com.velvotia.partytap.dynamic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvotia.partytap.R;

/**
 * Collapsible view for reporting late or no-show issues.
 */
public class OpenIssueView extends FrameLayout implements View.OnClickListener {

	private FrameLayout toggleButton;
    private LinearLayout issuesContainer;
    private CheckBox lateCheckBox, noShowCheckBox;
    private CountView lateCountView;
    private ImageView indicator;

	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public OpenIssueView(Context context) {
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
	public OpenIssueView(Context context, AttributeSet attrs) {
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
	public OpenIssueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * The layout is inflated with a null root and added as the single child. The view ends
	 * collapsed.
	 */
	private void init() {
	    View element = LayoutInflater.from(getContext())
				.inflate(R.layout.open_issue_view, null);
	    toggleButton = (FrameLayout) element.findViewById(R.id.open_issue_button);
        issuesContainer = (LinearLayout) element.findViewById(R.id.open_issue_container);
        lateCheckBox = (CheckBox) element.findViewById(R.id.late_checkbox);
        noShowCheckBox = (CheckBox) element.findViewById(R.id.no_show_checkbox);
        lateCountView = (CountView) element.findViewById(R.id.late_count_view);
        indicator = (ImageView) element.findViewById(R.id.open_issue_indicator);

        // Only the header toggles. The checkboxes and the late count are read on demand through
        // the getters.
        toggleButton.setOnClickListener(this);


        addView(element);

        // Start collapsed. close() also sets the down arrow, so the indicator matches the hidden
        // container from the start.
        close();
    }

    @Override
    public void onClick(View v) {
        // Open if it is not already open
        if(!isOpen()) {
            open();
        } else { // otherwise close it
            close();
        }
    }

    /**
     * Open state comes from the container's visibility rather than a separate flag, so it always
     * matches what is shown.
     */
    private boolean isOpen() {
        return issuesContainer.getVisibility() == VISIBLE;
    }

    /**
     * Shows the issue options and flips the indicator to an up arrow. Calling it again while open
     * changes nothing.
     */
    public void open() {
        issuesContainer.setVisibility(VISIBLE);
        indicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
    }

    public void close() {
        // GONE removes the container from layout, so the whole view shrinks to its header while
        // collapsed.
        issuesContainer.setVisibility(GONE);
        indicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
    }

    public boolean isLateChecked() {
        return lateCheckBox.isChecked();
    }

    public boolean isNoShowChecked() {
        return noShowCheckBox.isChecked();
    }

    /**
     * Late time in minutes from the embedded CountView. It is returned whether or not the late box
     * is checked.
     */
    public int getCount() {
        return lateCountView.getCount();
    }


}
