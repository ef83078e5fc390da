/*
 * Shows a list attribute's choices as rows that work like radio buttons and records the selection
 * in the choice objects themselves. The constructor copies the choices and appends a synthetic
 * "Other" choice with id -1, except for the party_type attribute. A tap on a row, its checkbox or
 * its text field selects that choice, clears all others and rebinds every row. The Other row
 * reveals a text field whose contents are kept in otherFieldText, and getSelectedItem parses that
 * text into the choice's value.
 */
package com.velvotia.partytap.requester.staffselection.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.ListAttribute;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holds the objects from attribute.getChoices() plus the Other entry, so setSelected changes
	 * those objects rather than copies.
	 */
	private List<DescriptionListChoice> choiceList = new ArrayList<>();
	private Context context;
	/**
	 * The watcher most recently added to the Other field. Each bind removes it first, so a
	 * recycled row stops writing into otherFieldText.
	 */
	private TextWatcher textWatcher;
	/**
	 * Shared by all rows and null until the user types. It survives rebinds, so typed text is kept
	 * while the selection changes.
	 */
	private String otherFieldText;
	private Attribute attribute;

	public SingleChoiceListAdapter(Context context, ListAttribute attribute) {
		this.context = context;
		this.choiceList.addAll(attribute.getChoices());
		this.attribute = attribute;
		addOtherOption();
	}

	/**
	 * The name match ignores case. Every other attribute gets an unselected Other choice with
	 * value 0.
	 */
	private void addOtherOption() {
		if (!attribute.getName().equalsIgnoreCase("party_type")) {
			DescriptionListChoice choice = new DescriptionListChoice("Other", -1, false, null, 0);
			this.choiceList.add(choice);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_staff_number, parent, false);
		return new SingleChoiceItem(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DescriptionListChoice choice = choiceList.get(position);
		SingleChoiceItem viewHolder = (SingleChoiceItem) holder;
		// The captured position is still correct because setChecked calls notifyDataSetChanged,
		// which rebinds every row.
		viewHolder.parent.setOnClickListener(view -> {
			setChecked(position);
		});
		viewHolder.checkBox.setOnClickListener(view -> {
			setChecked(position);
		});
		viewHolder.otherField.setOnClickListener(view -> {
			setChecked(position);
		});
		// The Done action hides the soft keyboard and consumes the event. Any other action returns
		// false so default handling runs.
		viewHolder.otherField.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (v != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return true;
			}
			return false;
		});
		viewHolder.title.setText(choice.getName());
		// Holders are recycled, so each bind first resets the row to the unselected look and a
		// hidden field.
		viewHolder.checkBox.setChecked(false);
		viewHolder.title.setTextColor(context.getResources().getColor(R.color.darkBlueTextColor));
		viewHolder.otherField.setVisibility(View.GONE);
		viewHolder.otherField.removeTextChangedListener(textWatcher);
		// The text is restored before the new watcher is attached, so this setText does not fire a
		// watcher on this row.
		if (otherFieldText != null) viewHolder.otherField.setText(otherFieldText);
		// id -1 marks the free-text "Other" choice
		if (choice.getId() == -1) {
			viewHolder.otherField.setVisibility(View.VISIBLE);
			textWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					otherFieldText = viewHolder.otherField.getText().toString();
				}
				@Override
				public void afterTextChanged(Editable s) {}
			};
			viewHolder.otherField.addTextChangedListener(textWatcher);
		}
		if (choice.isSelected()) {
			viewHolder.checkBox.setChecked(true);
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.partyTapBlue));
			if (choice.getId() == -1) {
				viewHolder.otherField.requestFocus();
			}
		}
	}

	/**
	 * Leaves exactly the tapped position selected. Tapping an already selected row keeps it
	 * selected.
	 */
	private void setChecked(int position) {
		for (int i = 0; i < choiceList.size(); i++) {
			DescriptionListChoice choice = choiceList.get(i);
			if (i == position) {
				choice.setSelected(true);
			} else {
				choice.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return choiceList.size();
	}

	/**
	 * Returns the first selected choice. For Other, typed "12" sets the value to 12. Text such as
	 * "abc" returns null, even though the row is selected.
	 */
	public DescriptionListChoice getSelectedItem() {
		for (DescriptionListChoice choice : choiceList) {
			if (choice.isSelected()){
				// For Other, the typed text is parsed and stored as the choice's value. No text at
				// all, or text that is not a decimal integer, returns null.
				if (choice.getId() == -1) {
					if (otherFieldText == null) return null;
					try {
						choice.setValue(Integer.parseInt(otherFieldText));
					} catch (NumberFormatException e) {
						return null;
					}
				}
				return choice;
			}
		}
		return null;
	}

	/**
	 * Returns every selected choice. The Other value is not parsed here.
	 */
	public List<DescriptionListChoice> getSelectedChoices() {
		List<DescriptionListChoice> list = new ArrayList<>();
		for (DescriptionListChoice choice : choiceList) {
			if (choice.isSelected()) list.add(choice);
		}
		return list;
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect what the adapter
	 * displays.
	 */
	public List<DescriptionListChoice> getChoiceList() {
		return choiceList;
	}

	private class SingleChoiceItem extends RecyclerView.ViewHolder {
		private TextView title;
		private LinearLayout parent;
		private CheckBox checkBox;
		private TextView otherField;

		SingleChoiceItem(View itemView) {
			super(itemView);
			parent = itemView.findViewById(R.id.item_container);
			checkBox = itemView.findViewById(R.id.checkbox);
			title = itemView.findViewById(R.id.tv_item_name);
			otherField = itemView.findViewById(R.id.et_other_field);
		}
	}
}
