/*
 * Edits a text field whose display name is the input hint, with a placeholder label placed just
 * after that hint. A watcher shows the label while the input is empty and hides it once text is
 * typed. The label's left margin is widened by the measured hint width so the two sit side by
 * side.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.TextDynamicField;

public class TextHintDynamicWidget extends DynamicWidget<TextDynamicField> {

    private EditText editText;
    /**
     * Placeholder label drawn beside the hint; its visibility follows the input.
     */
    private TextView hintText;

    public TextHintDynamicWidget(Context context, TextDynamicField dynamicField) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_text_hint_dynamic, null);
        editText = (EditText)view.findViewById(R.id.edit_text);
        editText.setHint(dynamicField.getDisplayName());

        hintText = (TextView)view.findViewById(R.id.text_hint);
        hintText.setText(dynamicField.getPlaceholder());

        addView(view);

        // Names containing email get the email-address keyboard.
        if (dynamicField.getName().contains("email")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
            }
        });
        // Set once the watcher is in place, so stored text hides the label.
        editText.setText(dynamicField.getText());

        // The width is in pixels for the input's own paint. For example, a margin of 16 plus 120.5
        // becomes 136, since += narrows the sum back to int.
        float width = editText.getPaint().measureText(getDynamicField().getDisplayName());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)hintText.getLayoutParams();
        params.leftMargin += width;
        hintText.setLayoutParams(params);
    }

    /**
     * Stores the text untrimmed, unlike the other text widgets here.
     */
    @Override
    protected void addWidgetDataToDynamicField(TextDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        dynamicField.setText(editText.getText().toString());
    }

    /**
     * Any character, including spaces, counts as filled.
     */
    @Override
    public boolean isFilledOut() {
        return !editText.getText().toString().isEmpty();
    }
}
