/*
 * A frame holding one label, inflated from the group_header layout, whose root must be a TextView,
 * and showing the given title.
 */
package com.velvotia.partytap.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;

public class GroupHeader extends FrameLayout
{
	public GroupHeader(Context context, String title)
	{
		super(context);

		TextView titleLabel = (TextView) View.inflate(context, R.layout.group_header, null);
		titleLabel.setText(title);

		addView(titleLabel);
	}
}
