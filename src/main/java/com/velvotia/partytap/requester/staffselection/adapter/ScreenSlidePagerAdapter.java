/*
 * Builds, once at construction, the ordered set of question pages for one staff type and serves
 * them to a pager through FragmentStatePagerAdapter. initAdapter switches on the lowercased staff
 * name and appends pages. It checks RequestProcessManager's singleton to leave out the location,
 * event-type and calendar pages when those answers are already present, and adds the guest-count
 * page only when that singleton asks for it. It then sets NUM_PAGES to the list size. Each page is
 * a new fragment given a Bundle of serializable arguments and the shared next-clicked callback.
 * Attribute definitions come by name from RequestFlowManager's singleton, which is read during
 * construction.
 */
package com.velvotia.partytap.requester.staffselection.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.VelvotiaLocationAttribute;
import com.velvotia.partytap.requester.model.Question;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.SingleChoiceListQuestionBuilder;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.staffselection.RequestProcessManager;
import com.velvotia.partytap.requester.staffselection.ViewPagerNextClickedCallback;
import com.velvotia.partytap.requester.staffselection.fragment.CalendarFragment;
import com.velvotia.partytap.requester.staffselection.fragment.MultiChoiceListFragment;
import com.velvotia.partytap.requester.staffselection.fragment.SelectAddressFragment;
import com.velvotia.partytap.requester.staffselection.fragment.SingleChoiceListFragment;
import com.velvotia.partytap.requester.staffselection.fragment.TimeAndDurationFragment;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The number of pages this adapter built; getCount reports it.
	 */
	public int NUM_PAGES = 7;

	/**
	 * Its name selects the page set, and the whole object is put into several page bundles under
	 * "staff".
	 */
	private Staff staff;
	/**
	 * Pages in display order. getItem indexes straight into this list, and only initAdapter fills
	 * it.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();

	/**
	 * Attached to every page fragment through attachScreen, so all pages report to the same
	 * screen.
	 */
	private ViewPagerNextClickedCallback screen;

	/**
	 * All pages are built eagerly here. The page set reflects the manager's state at this moment,
	 * and no code shown adds or removes pages afterwards.
	 */
	public ScreenSlidePagerAdapter(FragmentManager fm, ViewPagerNextClickedCallback screen, Staff staff) {
		super(fm);
		this.screen = screen;
		this.staff = staff;
		initAdapter();
	}

	/**
	 * Matching is exact on the lowercased name. For example, "Wait Staff" becomes "wait staff" and
	 * shares a branch with "clean up crew". Any unmatched name leaves the list empty, so getCount
	 * returns 0.
	 */
	private void initAdapter(){
		// A null staff name throws NullPointerException here.
		String staffName = staff.name.toLowerCase();
		RequestProcessManager manager = RequestProcessManager.getInstance();
		switch (staffName) {
			case "photographer":{
				// The boolean becomes the question's setShowBottomText flag. Only the bartender
				// branch passes true.
				fragmentList.add(getNumberOfStaffFragment(false));
				// The address page appears only when no location has been chosen yet.
				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				// Every matched branch always includes the time-and-duration page, whatever the
				// manager reports.
				fragmentList.add(getTimeSelectionFragment());

				// The question is made by the single-choice builder but shown in a multi-choice
				// fragment.
				Question photographyTypeQuestion = new SingleChoiceListQuestionBuilder()
						.setTitle("What type of photography?")
						.setAttribute(getAttributeByName("photography_event_type"))
						.setShowBottomText(false).build();
				fragmentList.add(getMultiChoiceFragment(photographyTypeQuestion));

				break;
			}
			case "bartender": {
				fragmentList.add(getNumberOfStaffFragment(true));
				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				fragmentList.add(getTimeSelectionFragment());
				// The title embeds the lowercased staff name, for example "Do you want your
				// bartender to bring any of the following?".
				Question bartendingOptionQuestion = new SingleChoiceListQuestionBuilder()
						.setTitle("Do you want your " + staff.name.toLowerCase() + " to bring any of the following?")
						.setAttribute(getAttributeByName("bartending_extras"))
						.setShowBottomText(true).build();
				fragmentList.add(getMultiChoiceFragment(bartendingOptionQuestion));
				break;
			}
			case "wait staff":
			case "clean up crew": {
				fragmentList.add(getNumberOfStaffFragment(false));
				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				fragmentList.add(getTimeSelectionFragment());
				break;
			}
			// Valet has no staff-count page, so its first page is the address page or a later one.
			case "valet": {

				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				fragmentList.add(getTimeSelectionFragment());
				break;
			}
			case "dj": {
				fragmentList.add(getNumberOfStaffFragment(false));
				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				fragmentList.add(getTimeSelectionFragment());
				Question musicTypeQuestion = new SingleChoiceListQuestionBuilder()
						.setTitle("What kind of music would like?")
						.setAttribute(getAttributeByName("dj_music"))
						.setShowBottomText(false).build();
				fragmentList.add(getMultiChoiceFragment(musicTypeQuestion));
				Question additionalQuestion = new SingleChoiceListQuestionBuilder()
						.setTitle("What additional equipment of services would you like?")
						.setAttribute(getAttributeByName("dj_extras"))
						.setShowBottomText(true).build();
				fragmentList.add(getMultiChoiceFragment(additionalQuestion));
				break;
			}

			// Catering also has no staff-count page. If location, guest count, event type and date
			// are all already settled, it yields 5 pages: the time page plus these four
			// multi-choice pages.
			case "catering": {
				if (manager.getSelectedLocation() == null)
					fragmentList.add(getMapFragment());
				if (manager.showNumberOfGuestPage()) {
					fragmentList.add(getNumberOfGuestsFragment());
				}
				if (!manager.isAttributeSet("party_type")) {
					fragmentList.add(getEventTypeFragment());
				}
				if (!manager.isDateSet())
					fragmentList.add(getCalendarFragment());
				fragmentList.add(getTimeSelectionFragment());
				Question foodTypeQuestion = new SingleChoiceListQuestionBuilder().setTitle("What type of cuisine are you interested in?")
						.setAttribute(getAttributeByName("catering_food_type")).setShowBottomText(false).build();
				fragmentList.add(getMultiChoiceFragment(foodTypeQuestion));
				Question serveTypeQuestions = new SingleChoiceListQuestionBuilder().setTitle("What style of service would you like?")
						.setAttribute(getAttributeByName("catering_service_type")).setShowBottomText(false).build();
				fragmentList.add(getMultiChoiceFragment(serveTypeQuestions));
				Question additionalSuppliesQuestion = new SingleChoiceListQuestionBuilder().setTitle("What additional supplies do you need?")
						.setAttribute(getAttributeByName("catering_extras")).setShowBottomText(true).build();
				fragmentList.add(getMultiChoiceFragment(additionalSuppliesQuestion));
				Question foodBudgetQuestion = new SingleChoiceListQuestionBuilder().setTitle("What is your estimated food budget per person?")
						.setAttribute(getAttributeByName("catering_budget")).setShowBottomText(false).build();
				fragmentList.add(getMultiChoiceFragment(foodBudgetQuestion));
				break;
			}
			default: {
				NUM_PAGES = 0;
				break;
			}
		}
		// Taking the count from the list keeps getCount and getItem in agreement in every branch.
		NUM_PAGES = fragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be below getCount().
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}

	/**
	 * Builds a fixed list attribute named number_of_staff with four choices. In each choice, the
	 * name, the id and the value all equal the count from 1 to 4.
	 */
	private ListAttribute prepareStaffAttribute() {
		ListAttribute attribute = new ListAttribute(false);
		attribute.setName("number_of_staff");
		List<DescriptionListChoice> list = new ArrayList<>(4);
		list.add(new DescriptionListChoice("1", 1, false, null, 1));
		list.add(new DescriptionListChoice("2", 2, false, null, 2));
		list.add(new DescriptionListChoice("3", 3, false, null, 3));
		list.add(new DescriptionListChoice("4", 4, false, null, 4));
		attribute.setChoices(list);
		return attribute;
	}

	/**
	 * Turns the party_size CountAttribute into a list attribute of six ranges. It copies the id,
	 * name and display flags. Choice ids run 1 to 6, and each value is the range's upper bound.
	 * With an increment of 25, the ranges are 1-25, 26-50, 51-75, 76-100, 101-125 and 126-150. It
	 * returns null when no party_size attribute exists, and the cast throws ClassCastException if
	 * that attribute is not a CountAttribute.
	 */
	private ListAttribute prepareGuestAttribute() {
		CountAttribute partySizeAttribute = (CountAttribute) getAttributeByName("party_size");
		if (partySizeAttribute != null) {
			int incrementalAmount = partySizeAttribute.getIncrementAmount();
			ListAttribute attribute = new ListAttribute(false);
			attribute.setId(partySizeAttribute.getId());
			attribute.setName(partySizeAttribute.getName());
			attribute.setDisplay(partySizeAttribute.isDisplay());
			attribute.setDisplayName(partySizeAttribute.getDisplayName());
			List<DescriptionListChoice> list = new ArrayList<>();
			// six guest-count ranges, each one increment wide
			for (int i = 0; i < 6; i++) {
				String name;
				int value;
				if (i == 0) {
					value = incrementalAmount;
					name = "1" + "-" + incrementalAmount;
				} else {
					// Java evaluates left to right, so the +1 is added numerically before "-"
					// turns the expression into a string. For i=1 and an increment of 25, this
					// gives "26-50". The inner assignment sets value to the upper bound, 50.
					name = (i * incrementalAmount) + 1 + "-" + (value = (i * incrementalAmount) + incrementalAmount);
				}
				list.add(new DescriptionListChoice(name, i + 1, false, null, value));
			}
			attribute.setChoices(list);
			return attribute;
		}
		return null;
	}

	/**
	 * Linear, case-insensitive search of the service request attributes. The first match wins and
	 * null means none matched. An attribute whose name is null throws NullPointerException here.
	 */
	private Attribute getAttributeByName(String name) {
		for (Attribute attribute : RequestFlowManager.getInstance().getRequestAttributes().getServiceRequestAttributes()) {
			if (attribute.getName().equalsIgnoreCase(name)) return attribute;
		}
		return null;
	}

	/**
	 * The title appends "s" to the staff name as given, for example "How many DJs do you need?".
	 * Both the question and the staff go into the bundle.
	 */
	private Fragment getNumberOfStaffFragment(boolean hasTransport) {
		Bundle argument = new Bundle();
		Question question = new SingleChoiceListQuestionBuilder().setTitle("How many " + staff.name + "s do you need?")
				.setAttribute(prepareStaffAttribute()).setShowBottomText(hasTransport).build();
		argument.putSerializable("attribute", question);
		argument.putSerializable("staff", staff);
		SingleChoiceListFragment staffFragment = new SingleChoiceListFragment();
		staffFragment.setArguments(argument);
		staffFragment.attachScreen(screen);
		return staffFragment;
	}

	/**
	 * The location attribute goes in under "attribute". If none is found, null is stored.
	 */
	private Fragment getMapFragment() {
		Bundle argument = new Bundle();
		SelectAddressFragment selectAddressFragment = new SelectAddressFragment();
		// The attribute named location must be a VelvotiaLocationAttribute, or this cast throws
		// ClassCastException.
		VelvotiaLocationAttribute locationAttribute = (VelvotiaLocationAttribute) getAttributeByName("location");
		argument.putSerializable("attribute", locationAttribute);
		selectAddressFragment.setArguments(argument);
		selectAddressFragment.attachScreen(screen);
		return selectAddressFragment;
	}

	/**
	 * prepareGuestAttribute can return null, and then the question is built with a null attribute.
	 */
	private Fragment getNumberOfGuestsFragment() {
		Bundle argument = new Bundle();
		SingleChoiceListFragment singleChoiceListFragment = new SingleChoiceListFragment();
		Question question = new SingleChoiceListQuestionBuilder().setTitle("How many guests are you expecting?")
				.setAttribute(prepareGuestAttribute()).setShowBottomText(false).build();
		argument.putSerializable("attribute", question);
		argument.putSerializable("staff", staff);
		singleChoiceListFragment.setArguments(argument);
		singleChoiceListFragment.attachScreen(screen);
		return singleChoiceListFragment;
	}

	/**
	 * Uses the party_type attribute as is. initAdapter adds this page only when that attribute is
	 * not yet set.
	 */
	private Fragment getEventTypeFragment() {
		Bundle argument = new Bundle();
		SingleChoiceListFragment eventTypeFragment = new SingleChoiceListFragment();
		Question question = new SingleChoiceListQuestionBuilder().setTitle("What type of event are you hosting?")
				.setAttribute(getAttributeByName("party_type")).setShowBottomText(false).build();
		argument.putSerializable("attribute", question);
		argument.putSerializable("staff", staff);
		eventTypeFragment.setArguments(argument);
		eventTypeFragment.attachScreen(screen);
		return eventTypeFragment;
	}

	/**
	 * Passes the date_time attribute. initAdapter adds this page only when no date is set.
	 */
	private Fragment getCalendarFragment() {
		Bundle argument = new Bundle();
		argument.putSerializable("attribute", getAttributeByName("date_time"));
		CalendarFragment calendarFragment = new CalendarFragment();
		calendarFragment.attachScreen(screen);
		calendarFragment.setArguments(argument);
		return calendarFragment;
	}

	/**
	 * Receives two attributes: date_time under "date_time" and duration under "attribute", plus
	 * the staff.
	 */
	private Fragment getTimeSelectionFragment() {
		Bundle argument = new Bundle();
		TimeAndDurationFragment timeAndDurationFragment = new TimeAndDurationFragment();
		timeAndDurationFragment.attachScreen(screen);
		argument.putSerializable("date_time", getAttributeByName("date_time"));
		argument.putSerializable("attribute", getAttributeByName("duration"));
		argument.putSerializable("staff", staff);
		timeAndDurationFragment.setArguments(argument);
		return timeAndDurationFragment;
	}

	/**
	 * Unlike the single-choice pages, this bundle carries only the question and no staff.
	 */
	private Fragment getMultiChoiceFragment(Question question) {
		Bundle argument = new Bundle();
		MultiChoiceListFragment multiChoiceListFragment = new MultiChoiceListFragment();
		argument.putSerializable("attribute", question);
		multiChoiceListFragment.setArguments(argument);
		multiChoiceListFragment.attachScreen(screen);
		return multiChoiceListFragment;
	}
}
