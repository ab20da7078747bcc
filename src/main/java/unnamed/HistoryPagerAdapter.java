package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.qualevan.paydayloans.fragment.PaytmFragment;
import com.qualevan.paydayloans.fragment.WithDrawFragment;

public class HistoryPagerAdapter extends dl {
    private Context context;

    public HistoryPagerAdapter(Context context, di fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment a(int position) {
        // Position 0 shows PaytmFragment and position 1 shows WithDrawFragment. Any other position
        // returns null.
        if(position==0)
        {
           return new PaytmFragment();
        }
        else if(position==1)
        {
            return new WithDrawFragment();
        }
        return null;
    }

    @Override
    public int b() {
        // This must match the positions handled by a(int) and b(int).
        return 2;
    }

    @Override
    public CharSequence b(int position) {
        switch (position) {
            case 0:
                return "Paytm";
            case 1:
                return "WithDraw History";
        }
        return null;
    }

}
