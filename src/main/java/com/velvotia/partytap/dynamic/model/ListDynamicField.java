/*
 * Wraps a list attribute as an editable field whose choices carry their own selected flags, and
 * turns the current selection into request JSON. The multiSelect flag drives the type string, the
 * shape that flattenSelections builds, and which value key resolve writes. resolve calls
 * flattenSelections once and then picks the single or multi encoding from its result.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ListDynamicField extends DynamicField {

    private boolean multiSelect;
    ArrayList<ListChoice> listChoices;//can be one, or many listChoices can be multiSelect

    public ListDynamicField()
    {
        super();
    }

    public ListDynamicField(ListAttribute listAttribute, boolean multiSelect) {

        super(listAttribute);
        this.multiSelect = multiSelect;
        // A new list is built, but it holds the same ListChoice objects the attribute returns, so
        // their selection flags are shared with the attribute.
        listChoices = new ArrayList<>();
        listChoices.addAll(listAttribute.getChoices());
    }

    public List<ListChoice> getListChoices() {

        return listChoices;
    }

    public boolean isMultiSelect() {

        return multiSelect;
    }

    public void setListChoices(ArrayList<ListChoice> listChoices) {

        this.listChoices = listChoices;
    }

    @Override
    public String getType() {

        return multiSelect ? "multi_list" : "single_list";
    }

    @Override
    public DynamicField cloneField() {

        // Rebuilds from the attribute's choices, so a list installed through setListChoices is not
        // carried into the clone.
        return new ListDynamicField(((ListAttribute)getAttribute()) , multiSelect);
    }

    public void setMultiSelect(boolean multiSelect) {

        this.multiSelect = multiSelect;
    }

    @Override
    public String toString() {

        return Util.getStringValueOfChoiceList(listChoices, multiSelect);
    }


    @Override
    public JsonObject resolve()
    {

        JsonObject obReturn = new JsonObject();

        obReturn.addProperty("name", getName());
        obReturn.addProperty("attrib_id", getAttributeId());

        // For example, with choices 3 and 7 both selected, single mode writes no value at all,
        // while multi mode writes value_multi_list as [{"choice_id":3},{"choice_id":7}]. With none
        // selected, multi mode writes an empty array.
        JsonArray selectionValues = flattenSelections();
        //todo what will we return if nothing was selected
        if (!multiSelect)
        {
            //a single_list value is only sent when exactly one choice is selected
            if (selectionValues.size() == 1)
            {
                obReturn.addProperty("value_single_list", selectionValues.get(0).getAsInt());
            }
        }
        else
        {
            obReturn.add("value_multi_list", selectionValues);
        }
        return obReturn;
    }

    /**
     * Single mode yields bare choice ids, and multi mode yields one choice_id object per selected
     * choice. Both keep list order and skip unselected choices.
     */
    private JsonArray flattenSelections()
    {
        JsonArray obReturn = new JsonArray();

        if (!multiSelect)
        {
            for (ListChoice choice : listChoices)
            {
                if (choice.isSelected())
                {
                    obReturn.add(new JsonPrimitive(choice.getId()));
                }
            }
        }
        else
        {
            for (ListChoice choice : listChoices)
            {
                if (choice.isSelected())
                {
                    JsonObject jObChoice = new JsonObject();
                    jObChoice.addProperty("choice_id", choice.getId());

                    obReturn.add(jObChoice);
                }
            }
        }

        return obReturn;
    }

    /**
     * Returns the first selected choice in list order, or null when none is selected. In multi
     * mode any later selections are ignored.
     */
    public ListChoice getSelectedChoice()
    {
     for (ListChoice listChoice : listChoices)
     {
         if (listChoice.isSelected())
         {
             return listChoice;
         }

     }
     return null;
    }
}
