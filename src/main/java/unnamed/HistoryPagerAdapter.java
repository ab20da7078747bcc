/*
 * Supplies a two-page pager: position 0 builds a PaytmFragment titled "Paytm", and position 1
 * builds a WithDrawFragment titled "WithDraw History". getItem creates a new fragment each time it
 * is called. FragmentPagerAdapter asks for one only when it has no fragment for that page yet.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualevan.paydayloans.fragment.PaytmFragment;
import com.qualevan.paydayloans.fragment.WithDrawFragment;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public HistoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0)
        {
           return new PaytmFragment();
        }
        else if(position==1)
        {
            return new WithDrawFragment();
        }
        // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking for
        // them.
        return null;
    }

    @Override
    public int getCount() {
        // This must match the positions handled by getItem(int) and getPageTitle(int).
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Paytm";
            case 1:
                return "WithDraw History";
        }
        // Positions other than 0 and 1 have no title.
        return null;
    }

}
