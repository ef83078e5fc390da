/*
 * Step-by-step screen where the requester fills in details for one staff type, one pager page per
 * step. The Staff object arrives as an intent extra. Each page reports back through
 * ViewPagerNextClickedCallback, and the activity stores the answer on the Staff or in
 * RequestFlowManager, then advances. After the last page it adds quantity and guest count from
 * RequestProcessManager and returns the Staff with result code 100.
 */
package com.velvotia.partytap.requester.staffselection;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.requester.model.RequestFlowManager;
import com.velvotia.partytap.requester.model.Staff;
import com.velvotia.partytap.requester.staffselection.adapter.ScreenSlidePagerAdapter;
import com.velvotia.partytap.requester.staffselection.viewpager.CustomViewPager;

public class StaffDetailsSlideActivity extends FragmentActivity implements ViewPagerNextClickedCallback {
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    @BindView(R.id.tv_process_indicator)
    TextView tvProcess;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private PagerAdapter pagerAdapter;
    private Staff staff;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffdetailsflow);
        ButterKnife.bind(this);

        // Cast from the serializable extra; every later step writes into this object.
        staff = (Staff) getIntent().getSerializableExtra("staff");
        position = getIntent().getIntExtra("position", 0);

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this, staff);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setProgressBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This must run after the adapter is set, because setProgressBar divides by the adapter's
        // page count.
        initProgressBarValue();
    }

    private void initProgressBarValue() {
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.partyTapBlue), PorterDuff.Mode.MULTIPLY);
        setProgressBar(0);
    }

    private void setProgressBar(int position) {
        // The current page counts as done: page 0 of 4 gives (1/4)*100 = 25, and the last page
        // gives 100. The int cast truncates, so page 1 of 3 shows 66.
        double percentage = ((double) (position + 1) / pagerAdapter.getCount()) * 100;
        int shownPercentage = (int) percentage;
        progressBar.setProgress(shownPercentage);
        tvProcess.setText(Integer.toString(shownPercentage) + "% Complete");
    }

    @OnClick(R.id.btn_cancel)
    public void cancelClicked() {
        finish();
    }

    @OnClick(R.id.btn_back)
    public void backClicked() {
        onBackPressed();
    }

    @Override
    public void onNextClicked() {
        showNextPage();
    }

    @Override
    public void onNextClicked(Attribute attribute) {
        // A date_time attribute goes only onto the Staff, and number_of_staff is not stored at
        // all. Every other attribute is recorded in RequestFlowManager, and names containing
        // extras are also kept on the Staff.
        if (attribute.getName().equalsIgnoreCase("date_time")) {
            staff.dateTime = attribute;
        } else if (!attribute.getName().equalsIgnoreCase("number_of_staff")) {
            RequestFlowManager.getInstance().addResolvedAttribute(attribute);
            if (attribute.getName().contains("extras")) {
                staff.extra = attribute;
            }
        }

        showNextPage();
    }

    @Override
    public void onTimeDurationNextClicked(Attribute duration, Attribute dateTime) {
        staff.duration = duration;
        staff.dateTime = dateTime;

        showNextPage();
    }

    private void showNextPage() {
        int currentPage = viewPager.getCurrentItem();
        // On the last page, Next finishes the flow instead of moving to another page.
        if (currentPage < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(currentPage + 1, true);
        } else {
            saveAndClose();
        }
    }

    private void setStaffData() {
        RequestProcessManager manager = RequestProcessManager.getInstance();
        // Catering and valet always get a quantity of one, matched case-insensitively; other types
        // take the staff count chosen earlier.
        if (staff.name.equalsIgnoreCase("catering") || staff.name.equalsIgnoreCase("valet")) {
            staff.quantity = 1;
        } else {
            staff.quantity = manager.getNumberOfStaff();
        }
        staff.numberOfGuest = manager.getNumberOfGuests();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the first page; on any other page it steps one page
        // back.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    private void saveAndClose() {
        // Quantity and guest count are filled in just before the result is built, so they reflect
        // the latest shared choices.
        setStaffData();
        Intent result = new Intent();
        result.putExtra("staff", staff);
        // The updated Staff goes back under the same staff key it arrived with.
        setResult(100, result);
        finish();
    }
}
