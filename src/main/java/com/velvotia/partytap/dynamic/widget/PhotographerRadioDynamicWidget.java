/*
 * Shows a titled radio group for picking a photographer type, with a tap-for-hint dialog, and
 * records the pick into a list field. getSelectedChoice maps the checked button id to a choice
 * index and stores it in selectedIndex, which addWidgetDataToDynamicField reads right after
 * calling it. On every write the field's choices are rebuilt as copies, and then the checked one
 * is flagged selected.
 */
package com.velvotia.partytap.dynamic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.util.FontManager;
import com.velvotia.partytap.view.dialog.DialogFactory;

import java.util.ArrayList;

public class PhotographerRadioDynamicWidget extends DynamicWidget<ListDynamicField> {

    private RadioGroup radioGroup;
    /**
     * Index of the last choice resolved by getSelectedChoice; it is -1 until a checked button has
     * been seen and is left unchanged when none is checked.
     */
    private int selectedIndex = -1;

    public PhotographerRadioDynamicWidget(Context context, ListDynamicField dynamicField) {
        super(context, dynamicField);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_photographer_radio_dynamic, null);

        RelativeLayout hintLayout = (RelativeLayout)view.findViewById(R.id.hint_layout);
        // Tapping the hint area opens a dialog with an empty title and the photographer-type hint
        // text.
        hintLayout.setOnClickListener(v -> {
            DialogFactory.createTitleMessageDialog(getContext(), "",
                    getResources().getString(R.string.hint_for_photographer_type)).show();
        });

        TextView hintText = (TextView)view.findViewById(R.id.hint_text);
        hintText.setText("?");

        TextView descriptionText = (TextView)view.findViewById(R.id.description);
        descriptionText.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());

        radioGroup = (RadioGroup)view.findViewById(R.id.widget_radio_group);

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(dynamicField.getDisplayName());
        title.setTypeface(FontManager.CustomFont.MONTSERRAT_BOLD.asTypeface());

        RadioButton radioButton1 = (RadioButton)view.findViewById(R.id.radio1);
        RadioButton radioButton2 = (RadioButton)view.findViewById(R.id.radio2);
        radioButton1.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
        radioButton2.setTypeface(FontManager.CustomFont.NOTOSANS_REGULAR.asTypeface());
        // A transparent button drawable hides the radio circle, leaving only the label to tap.
        radioButton1.setButtonDrawable(android.R.color.transparent);
        radioButton2.setButtonDrawable(android.R.color.transparent);

        // With zero or one choice, both buttons are taken out of the group while the title and
        // hint still show.
        if (dynamicField.getListChoices().size() <= 1) {
            radioGroup.removeView(radioButton1);
            radioGroup.removeView(radioButton2);
        }

        addView(view);

        // The widget itself takes no clicks; input goes through the buttons and the hint area.
        setClickable(false);
    }

    /**
     * Example: with radio2 checked it sets selectedIndex to 1 and returns the second choice; with
     * nothing checked it returns null without touching selectedIndex. The list needs an entry at
     * that index.
     */
    public ListChoice getSelectedChoice() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio1:
                selectedIndex = 0;
                break;
            case R.id.radio2:
                selectedIndex = 1;
                break;
            case R.id.radio3:
                selectedIndex = 2;
                break;
            default:
                return null;
        }

        return dynamicField.getListChoices().get(selectedIndex);
    }

    @Override
    public DynamicField getResolvedField() {
        return (ListDynamicField)super.getResolvedField();
    }

    @Override
    protected void addWidgetDataToDynamicField(ListDynamicField dynamicField) {
        super.addWidgetDataToDynamicField(dynamicField);

        ArrayList<ListChoice> selectedChoices = new ArrayList<>();
        for (ListChoice choice : getDynamicField().getListChoices()) {
            selectedChoices.add(new ListChoice(choice.getName(), choice.getId(), choice.isSelected()));
        }
        dynamicField.setListChoices(selectedChoices); // Need to reset choices each time to remove previous selected fields

        // This call also sets selectedIndex, which the next line depends on.
        if (getSelectedChoice() != null) {
            dynamicField.getListChoices().get(selectedIndex).setSelected(true);
        }
    }

    /**
     * RadioGroup reports -1 when no button is checked.
     */
    @Override
    public boolean isFilledOut() {
        return radioGroup.getCheckedRadioButtonId() >= 0;
    }
}
