/*
 * Robolectric tests that host HistoryPagerAdapter in a ViewPager inside a bare AppCompatActivity
 * and drive its two pages through their real views. One test submits a withdrawal on page 0 and
 * then reads it back as a pending row on page 1. The other checks that a form with an empty amount
 * is refused. openTabs must run first in each test, because fill and every lookup search the pager
 * it stores.
 */
package com.qualevan.paydayloans.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevan.paydayloans.AppTest;
import com.qualevan.paydayloans.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.HistoryPagerAdapter;

public class HistoryTabsTest extends AppTest {

    private ViewPager pager;

    private void openTabs() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pager = new ViewPager(activity);
        // Fragments added through a FragmentManager are placed into a container found by id, so
        // the pager needs an id other than View.NO_ID.
        pager.setId(1);
        activity.setContentView(pager);
        pager.setAdapter(new HistoryPagerAdapter(activity, activity.getSupportFragmentManager()));
    }

    /**
     * findViewById gives null when no created page holds the id, so a wrong id fails here with a
     * NullPointerException.
     */
    private void fill(int id, String text) {
        ((TextView) pager.findViewById(id)).setText(text);
    }

    @Test
    public void paytmRequestShowsAsPendingInHistory() throws Exception {
        openTabs();
        assertEquals("Paytm", pager.getAdapter().getPageTitle(0));
        assertEquals("WithDraw History", pager.getAdapter().getPageTitle(1));
        // ViewPager builds one page on each side of the current one by default, so page 1's views
        // can be found before it is shown.
        View noneYet = pager.findViewById(R.id.lbldata);
        await(() -> noneYet.getVisibility() == View.VISIBLE);

        fill(R.id.edtmobile, "9876543210");
        fill(R.id.edtamount, "150");
        pager.findViewById(R.id.btnsubmit).performClick();
        // This text is the message ApiServer answers to a withdrawal request.
        await(() -> "Withdrawal Request Sent".equals(ShadowToast.getTextOfLatestToast()));

        pager.setCurrentItem(1);
        ListView history = (ListView) pager.findViewById(R.id.lvwithdraw);
        await(() -> history.getAdapter() != null && history.getCount() == 1);
        // A fresh row is built with a null convertView, because the ListView in the pager has not
        // laid out any children here.
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.lblmobile)).getText().toString());
        assertEquals("150 ₹", ((TextView) row.findViewById(R.id.lblamount)).getText().toString());
        // The withdrawal is stored with status "2", and AdaptersTest shows that this status maps
        // to the pending icon.
        assertEquals(R.drawable.pending,
                shadowOf(row.findViewById(R.id.imgstatus).getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyFieldIsNotPosted() throws Exception {
        openTabs();
        fill(R.id.edtmobile, "9876543210");
        pager.findViewById(R.id.btnsubmit).performClick();
        // The assertion runs right after the click with no await, so the empty-amount check must
        // give its toast synchronously.
        assertEquals(" Enter Amount ", ShadowToast.getTextOfLatestToast());
    }
}
