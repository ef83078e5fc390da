/*
 * A single- or multi-select attribute over a list of described choices. The selection lives in
 * each choice's own selected flag: update copies flags from the edited ListDynamicField by
 * matching ids, and getSelectedChoices reads them back. toString instead joins names from the
 * separate selectedChoices list set through setSelectedChoices.
 */
package com.velvotia.partytap.model.attribute;

import android.text.TextUtils;

import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.ListChoice;

import java.util.ArrayList;
import java.util.List;

public class ListAttribute extends Attribute {

    private boolean multiList;
    private List<? extends DescriptionListChoice> choices;
    private List<DescriptionListChoice> selectedChoices = new ArrayList<>();
    private DescriptionListChoice selectedChoice;

    /**
     * The flag decides both the type string and whether the dynamic field allows several
     * selections.
     */
    public ListAttribute(boolean multiList) {

        this.multiList = multiList;

        if (multiList) {
            setType("multi_list");
        } else {
            setType("single_list");
        }
    }

    public void setChoices(List<? extends DescriptionListChoice> choices) {
        this.choices = choices;
    }

    /**
     * Copies the given items into the existing list, so later changes to the caller's list are not
     * seen. Passing null throws.
     */
    public void setSelectedChoices(List<DescriptionListChoice> selectedChoices) {
        this.selectedChoices.clear();
        this.selectedChoices.addAll(selectedChoices);
    }

    public List<? extends DescriptionListChoice> getChoices() {
        return choices;
    }

    @Override
    public DynamicField toDynamicField() {
        return new ListDynamicField(this, multiList);
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        ListDynamicField listAttribute = (ListDynamicField) attribute;
        List<ListChoice> updatedListChoices = listAttribute.getListChoices();

        // Compares every pair of choices. Ids absent from the field leave a choice's flag
        // unchanged, and choices must already be set.
        for (DescriptionListChoice choice : choices) {
            for (ListChoice listChoice : updatedListChoices) {
                if (choice.getId() == listChoice.getId()) {
                    choice.setSelected(listChoice.isSelected());
                }
            }
        }
    }

    public DescriptionListChoice getSelectedChoice() {
        return selectedChoice;
    }

    /**
     * Builds a new list in choice order on each call. choices must not be null.
     */
    public List<DescriptionListChoice> getSelectedChoices() {

        List<DescriptionListChoice> selected = new ArrayList<>();

        for (DescriptionListChoice listChoice : choices) {
            if (listChoice.isSelected()) {
                selected.add(listChoice);
            }
        }

        return selected;
    }

    public void setSelectedChoice(DescriptionListChoice selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    @Override
    public String toString() {

        List<String> temp = new ArrayList<>();

        for (int i = 0; i < selectedChoices.size(); i++) {
            temp.add(selectedChoices.get(i).getName());
        }

        // For example, names A and B join to "A, B".
        return TextUtils.join(", ", temp);
    }
}
