/*
 * Turns a list of DynamicField models into one untitled group of on-screen widgets for a
 * DynamicFragment, then reads the edited values back out of those widgets. attachDynamicFragment
 * must run first: it clears the fragment, sorts the fields by order, builds one widget per
 * displayed field through createDynamicWidget, and registers itself as the fragment's presenter.
 * Clickable widgets call back into onWidgetClick, which either launches a picker activity through
 * the fragment or lets the widget handle the click itself. The picker's result comes back through
 * deliverActivityResult, which routes it to the widget matching the ids in the returned intent.
 * The getResolved* and lookup methods walk the widget groups built at attach time.
 */
package com.velvotia.partytap.dynamic.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvotia.partytap.activity.SelectAddressActivity;
import com.velvotia.partytap.dynamic.activity.ListSelectionActivity;
import com.velvotia.partytap.dynamic.fragment.DynamicFragment;
import com.velvotia.partytap.dynamic.model.CountDynamicField;
import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;
import com.velvotia.partytap.dynamic.model.DecimalDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.DynamicFieldGroup;
import com.velvotia.partytap.dynamic.model.DynamicWidgetGroup;
import com.velvotia.partytap.dynamic.model.FlagDynamicField;
import com.velvotia.partytap.dynamic.model.ImageDynamicField;
import com.velvotia.partytap.dynamic.model.ListDynamicField;
import com.velvotia.partytap.dynamic.model.LocationDynamicField;
import com.velvotia.partytap.dynamic.model.TextDynamicField;
import com.velvotia.partytap.dynamic.widget.CountDurationDynamicWidget;
import com.velvotia.partytap.dynamic.widget.CountDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DateDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DateOfBirthDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DateTimeDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DecimalDynamicWidget;
import com.velvotia.partytap.dynamic.widget.DynamicWidget;
import com.velvotia.partytap.dynamic.widget.FlagDynamicWidget;
import com.velvotia.partytap.dynamic.widget.ImageDynamicWidget;
import com.velvotia.partytap.dynamic.widget.InstructionTextDynamicWidget;
import com.velvotia.partytap.dynamic.widget.ListDynamicWidget;
import com.velvotia.partytap.dynamic.widget.LocationDynamicWidget;
import com.velvotia.partytap.dynamic.widget.OnWidgetClickListener;
import com.velvotia.partytap.dynamic.widget.OpenIssueDynamicWidget;
import com.velvotia.partytap.dynamic.widget.RadioDynamicWidget;
import com.velvotia.partytap.dynamic.widget.RatingDynamicWidget;
import com.velvotia.partytap.dynamic.widget.TextDynamicWidget;
import com.velvotia.partytap.dynamic.widget.TextPlaceholderDynamicWidget;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.attribute.Attribute.WidgetType;
import com.velvotia.partytap.model.attribute.RealmAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DynamicFieldsPresenter implements OnWidgetClickListener {

    private static final String TAG = "DynamicFieldsPresenter";

    protected DynamicFragment dynamicFragment;

    /**
     * Field models as given to the constructor; createDynamicWidgets sorts this same list in
     * place, so the caller's list is reordered once a fragment is attached.
     */
    private List<DynamicField> dynamicFields;
    /**
     * Null until attachDynamicFragment runs, so every method that walks the widgets throws a
     * NullPointerException if called before attaching.
     */
    private List<DynamicWidgetGroup> dynamicWidgetGroups;
    /**
     * Handed to the widget constructors that take a colour flag; only the three-argument
     * constructor sets it, otherwise it stays false.
     */
    private boolean isWhite = false;
    /**
     * Read by createDynamicWidget when it builds date widgets, so it has to be set before
     * attachDynamicFragment to change anything.
     */
    protected boolean dateWidgetOnly = false;
    /**
     * Notified when a CountDurationDynamicWidget is clicked; may stay null, in which case such
     * clicks do nothing.
     */
    private OnDurationSetListener onDurationSetListener;

    public DynamicFieldsPresenter(RealmAttributes realmAttributes) {
        this.dynamicFields = realmAttributes.getAsDynamicFields();
    }

    public DynamicFieldsPresenter(List<DynamicField> dynamicFields) {
        this.dynamicFields = dynamicFields;
    }
    public DynamicFieldsPresenter(List<DynamicField> dynamicFields, boolean isWhite) {
        this.dynamicFields = dynamicFields;
        this.isWhite = isWhite;
    }

    public void setOnDurationSetListener(OnDurationSetListener listener) {
        onDurationSetListener = listener;
    }

    //region ---------- setup ----------

    public void attachDynamicFragment(DynamicFragment dynamicFragment) {
        // The fragment is stored before createDynamicWidgets runs, because building every widget
        // reads dynamicFragment.getContext().
        this.dynamicFragment = dynamicFragment;
        // Clearing before building means a repeated attach starts from an empty fragment.
        this.dynamicFragment.removeAllWidgets();
        this.dynamicWidgetGroups = createDynamicWidgets();
        this.dynamicFragment.setPresenter(this);
    }

    private List<DynamicWidgetGroup> createDynamicWidgets() {
        final List<DynamicWidgetGroup> groups = new ArrayList<>();

        // Collections.sort is stable, so fields with equal order values keep their input order;
        // e.g. orders 3, 1, 3 become 1, 3, 3 with the two 3s in their original relative order.
        Collections.sort(dynamicFields, (o1, o2) -> Integer.compare(o1.getOrder(), (o2.getOrder())));
        sortAndCreateWidgets(groups, dynamicFields);
        return groups;
    }

    /**
     * Puts every field whose isDisplay() is true into a single group with a null title, in list
     * order; hidden fields get no widget and so never appear in any getResolved* result.
     */
    protected void sortAndCreateWidgets(List<DynamicWidgetGroup> groups, List<DynamicField> dynamicFields) {
        final DynamicWidgetGroup group = new DynamicWidgetGroup();
        group.setTitle(null);
        for (DynamicField field : dynamicFields) {
            if (field.isDisplay()) {
                group.addDynamicWidget(createDynamicWidget(field, dynamicFragment.getContext()));
            }
        }
        groups.add(group);
    }

    public List<DynamicWidgetGroup> getDynamicWidgetGroups() {
        return this.dynamicWidgetGroups;
    }

    /**
     * Picks the widget class from the field's type string, then refines it by widget type or field
     * name. The casts assume each type string comes with the matching DynamicField subclass;
     * otherwise a ClassCastException is thrown. When no type matches, it logs and returns null.
     */
    public DynamicWidget createDynamicWidget(DynamicField field, Context context) {
        if (field.getType().equals("flag")) {
            return new FlagDynamicWidget(context, (FlagDynamicField) field);
        } else if (field.getType().equals("text") || field.getType().equals("password")) {
            // Text and password fields share these widgets; the instruction widget needs both the
            // TEXT widget type and the name instructions in any case, and everything else becomes
            // a plain TextDynamicWidget.
            if (field.getWidgetType() == TextPlaceholderDynamicWidget.WIDGET_TYPE) {
                return new TextPlaceholderDynamicWidget(context, (TextDynamicField) field, isWhite);
            } else if ((field.getWidgetType() == WidgetType.TEXT) && field.getName().equalsIgnoreCase("instructions")) {
                return new InstructionTextDynamicWidget(context, (TextDynamicField) field);
            }
            return new TextDynamicWidget(context, (TextDynamicField) field);
        } else if (field.getType().equals("count")) {
            if (field.getWidgetType() == RatingDynamicWidget.WIDGET_TYPE) {
                return new RatingDynamicWidget(context, (CountDynamicField) field);
            } else if ((field.getName().equalsIgnoreCase("duration") || field.getName().equalsIgnoreCase("service_total_time")) && field.getWidgetType() == 10) {
                if(field.getName().equalsIgnoreCase("service_total_time")) {
                    Log.d("", "");
                }
                // Here the field's own isReadyOnly() value is passed, while the plain count widget
                // below always gets false.
                CountDurationDynamicWidget widget = new CountDurationDynamicWidget(context, (CountDynamicField) field, field.isReadyOnly());
                widget.setWidgetClickListener(this);
                return widget;
            }
            CountDynamicWidget widget = new CountDynamicWidget(context, (CountDynamicField) field, false, isWhite);
            widget.setWidgetClickListener(this);
            return widget;
        } else if (field.getType().equals("single_list") || field.getType().equals("multi_list")) {
            // Widget type 14 gets a radio widget with no click listener; every other list field
            // gets a list widget whose click opens ListSelectionActivity.
            if (field.getWidgetType() == 14) {
                return new RadioDynamicWidget(context, (ListDynamicField) field, isWhite);
            }
            ListDynamicWidget widget = new ListDynamicWidget(context, (ListDynamicField) field, isWhite);
            widget.setWidgetClickListener(this);
            return widget;
        } else if (field.getType().equals("location")) {
            LocationDynamicWidget widget = new LocationDynamicWidget(context, (LocationDynamicField) field);
            widget.setWidgetClickListener(this);
            return widget;
        } else if (field.getType().equals("date") || field.getType().equals("date_time")) {
            // The exact name date_of_birth wins over dateWidgetOnly; other date and date_time
            // fields get a date-only or a date-and-time widget depending on that flag.
            if (field.getName().equals("date_of_birth")) {
                DateOfBirthDynamicWidget widget = new DateOfBirthDynamicWidget(context, (DateTimeDynamicField) field, false, this.isWhite);
                widget.setWidgetClickListener(this);
                return widget;
            } else if (dateWidgetOnly) {
                DateDynamicWidget widget = new DateDynamicWidget(context, (DateTimeDynamicField) field, false, this.isWhite);
                widget.setWidgetClickListener(this);
                return widget;
            } else {
                DateTimeDynamicWidget widget = new DateTimeDynamicWidget(context, (DateTimeDynamicField) field, false, this.isWhite);
                widget.setWidgetClickListener(this);
                return widget;
            }
        } else if (field.getType().equals("open_issue")) {
            return new OpenIssueDynamicWidget(context, (DynamicFieldGroup) field);
        } else if (field.getType().equals("decimal")) {
            return new DecimalDynamicWidget(context, (DecimalDynamicField) field);
        } else if (field.getType().equals("image")) {
            ImageDynamicWidget widget = new ImageDynamicWidget(context, (ImageDynamicField) field);
            widget.setWidgetClickListener(this);
            return widget;
        }

        Log.d(TAG, "Can't create DynamicWidget for class: " + field.getClass().getSimpleName() + ", type: " + field.getType());
        return null;
    }
    //endregion ---------- ----- ----------


    //region ----- resolve field values from widgets to DynamicField objects -----

    public List<DynamicField> getResolvedDynamicFields() {
        // Collects getResolvedField() from each widget in group order; because widgets exist only
        // for displayed fields, hidden fields are not included.
        final List<DynamicField> dynamicFields = new ArrayList<>();
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                    dynamicFields.add(widget.getResolvedField());
            }
        }
        return dynamicFields;
    }
    public List<DynamicField> getResolvedDynamicFieldsWithoutDate() {
        final List<DynamicField> dynamicFields = new ArrayList<>();
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                DynamicField field = widget.getResolvedField();
                // Leaves out only fields named date_time (any case), not fields whose type is
                // date_time.
                if(!field.getName().equalsIgnoreCase("date_time")) {
                    dynamicFields.add(field);
                }
            }
        }
        return dynamicFields;
    }
    /**
     * Searches the original field list rather than the widgets, with a case-sensitive name match,
     * so it also finds hidden fields and returns the list's model instead of a resolved field.
     */
    public DynamicField getFieldByName(String name) {
        for (DynamicField field : dynamicFields) {
            if (field.getName().equals(name)) return field;
        }
        return null;
    }

    public List<DynamicField> getResolvedChangedFields() {
        final List<DynamicField> dynamicFields = new ArrayList<>();
        for(DynamicWidgetGroup group : dynamicWidgetGroups) {
            for(DynamicWidget widget : group.getDynamicWidgets()) {
                DynamicField field = widget.getDynamicField();
                boolean addField = true;

                if(field.getType().equals("password") && ((TextDynamicField)field).getText().isEmpty())
                    addField = false;
                if (widget.getDynamicField().getType().equals("image")) {
                    ImageDynamicField imageDynamicField = (ImageDynamicField) field;
                    if (imageDynamicField.getImagePath() != null && !imageDynamicField.getImagePath().getPath().contains("file://") && !imageDynamicField.getImagePath().getPath().contains("/storage/"))
                        addField = false;
                }

                if(addField) {
                    dynamicFields.add(widget.getResolvedField());
                }
            }
        }
        return dynamicFields;
    }

    //endregion ---------- ----- ----------

    public boolean fieldsAreValid() {
        return false;
    }

    @Override
    public void onWidgetClick(DynamicWidget widget) {

        // List widgets other than widget type 14 open ListSelectionActivity with request code 99;
        // deliverActivityResult later finds the widget by the attribute_id extra in the returned
        // data.
        if (widget instanceof ListDynamicWidget && widget.getDynamicField().getWidgetType() != 14) {
            final Intent intent = new Intent(dynamicFragment.getContext(), ListSelectionActivity.class);
            final ListDynamicWidget listDynamicWidget = (ListDynamicWidget) widget;

            intent.putExtra("multi_select", listDynamicWidget.getDynamicField().isMultiSelect());
            intent.putParcelableArrayListExtra("list_choices", listDynamicWidget.getListChoices());
            intent.putExtra("name", listDynamicWidget.getDynamicField().getDisplayName());
            intent.putExtra("attribute_id", widget.getDynamicField().getAttributeId());

            dynamicFragment.startActivityForResult(intent, 99);
        } else if (widget instanceof LocationDynamicWidget) {
            final Intent intent = new Intent(dynamicFragment.getContext(), SelectAddressActivity.class);
            intent.putExtra("attribute_id", widget.getDynamicField().getAttributeId());
            intent.putExtra("selected_location", ((LocationDynamicWidget)widget).getLocationId());
            dynamicFragment.startActivityForResult(intent, LocationDynamicWidget.LOCATION_SEARCH_REQUEST);
        } else if (widget instanceof DateTimeDynamicWidget) {
            ((DateTimeDynamicWidget)widget).onClick(dynamicFragment);
        } else if (widget instanceof DateOfBirthDynamicWidget) {
            ((DateOfBirthDynamicWidget)widget).onClick(dynamicFragment);
        } else if (widget instanceof DateDynamicWidget) {
            ((DateDynamicWidget)widget).onClick(dynamicFragment);
        } else if (widget instanceof ImageDynamicWidget) {
            ((ImageDynamicWidget)widget).startPickImageActivity(dynamicFragment);
        } else if (widget instanceof CountDurationDynamicWidget) {
            // Duration widgets are handled only through the optional listener; without one the
            // click has no effect.
            if (onDurationSetListener != null) {
                onDurationSetListener.onDurationSet();
            }
        }
    }

    /**
     * Starts from the widget whose attribute id matches attribute_id (default -1). It replaces
     * that with the record_id match when record_id > 0, then with the temp_id match when temp_id >
     * 0. The last positive id wins even when its lookup fails: with attribute_id 5 and temp_id 12,
     * if no widget has temp id 12 nothing is delivered, although attribute 5 matched. Null data is
     * ignored.
     */
    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            DynamicWidget widget = findDynamicWidgetByAttributeId(data.getIntExtra("attribute_id", -1));

            int recordId = data.getIntExtra("record_id", -1);
            if (recordId > 0) {
                widget = findDynamicWidgetByRecordId(recordId);
            }

            int tempId = data.getIntExtra("temp_id", -1);
            if (tempId > 0) {
                widget = findDynamicWidgetByTempId(tempId);
            }

            if (widget != null) {
                widget.deliverActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each of the three finders returns the first widget in group order whose field matches the
     * id, or null if none does.
     */
    private DynamicWidget findDynamicWidgetByAttributeId(int id) {
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                if (widget.getDynamicField().getAttributeId() == id) {
                    return widget;
                }
            }
        }
        return null;
    }
    private DynamicWidget findDynamicWidgetByRecordId(int id) {
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                if (widget.getDynamicField().getRecordId() == id) {
                    return widget;
                }
            }
        }
        return null;
    }
    private DynamicWidget findDynamicWidgetByTempId(int tempId) {
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                if (widget.getDynamicField().getTempId() == tempId) {
                    return widget;
                }
            }
        }
        return null;
    }

    /**
     * Returns false at the first required widget that is not filled out, except the field named
     * Config.keyAttribute(), which is never checked; returns true when there are no widgets at
     * all.
     */
    public boolean requiredFieldsAreFilled() {
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                if (widget.getDynamicField().isRequired() && !widget.getDynamicField().getName().equals(Config.keyAttribute()) && !widget.isFilledOut()) {
                    Log.d("tag", "fuck this");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike getFieldByName, this searches the built widgets, compares names ignoring case and
     * returns the resolved field, so hidden fields are not found.
     */
    public DynamicField findDynamicFieldByName(String name) {
        for (DynamicWidgetGroup group : dynamicWidgetGroups) {
            for (DynamicWidget widget : group.getDynamicWidgets()) {
                DynamicField dynamicField = widget.getResolvedField();
                if (dynamicField.getName().equalsIgnoreCase(name)) {
                    return dynamicField;
                }
            }
        }
        return null;
    }


    /**
     * Affects only widgets created afterwards, so it must be called before attachDynamicFragment.
     */
    public void setDateWidgetOnly(boolean dateWidgetOnly) {
        this.dateWidgetOnly = dateWidgetOnly;
    }

    public interface OnDurationSetListener {
        void onDurationSet();
    }
}
