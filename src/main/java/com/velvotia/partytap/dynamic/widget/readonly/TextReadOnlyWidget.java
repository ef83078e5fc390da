/*
 * Shows one dynamic field as a read-only name and value pair, masking password-typed values and
 * showing a location field's formatted address.
 */
package com.velvotia.partytap.dynamic.widget.readonly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.util.Util;

public class TextReadOnlyWidget extends DynamicWidget {
	
	private TextView name;
	private TextView value;
	
	public TextReadOnlyWidget(Context context, DynamicField field) {
		super(context, field);

		View view = LayoutInflater.from(context).inflate(R.layout.widget_static, this);
		name = (TextView) view.findViewById(R.id.widget_name);
		value = (TextView) view.findViewById(R.id.widget_value);
		
		name.setText(field.getDisplayName());

		// Password values skip the empty check below, so they never show N/A.
		if(field.getType() != null && field.getType().equals("password")) {
			value.setText(Util.maskPasswordString(field.toString()));
		} else {
			String text = field.toString();
			// Matched case-insensitively, so LOCATION also matches; such a field must be a
			// LocationDynamicField or the cast fails.
			if(field.getName().equalsIgnoreCase("location")) {
				text = ((LocationDynamicField) field).getVelvotiaLocation().getFormattedAddress();
			}
			if(text != null && text.length() > 0) {
				value.setText(text);
			} else {
				// Covers both a null and an empty string, such as a location with no formatted
				// address.
				value.setText("N/A");
			}
		}
	}
}
