/*
 * Feeds a list with one row per application in a JSON array, showing its icon and three encrypted
 * earnings: impression, click and install. Views are inflated from balance_item only when none is
 * recycled, and their children are cached in a ViewHolder kept as the view's tag. Each field is
 * decrypted with MCrypt, and the icon is loaded through ImageLoader from iconBaseUrl plus the
 * decrypted icon path. Failures are only printed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualevan.paydayloans.AppUtils.HomeCustomTextView;
import com.qualevan.paydayloans.MCrypt;
import com.qualevan.paydayloans.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceAdapter extends BaseAdapter {
    Context context;
    JSONArray applications;
    String iconBaseUrl;
    MCrypt crypt;

    public BalanceAdapter(Context context, JSONArray applications, String iconBaseUrl) {
        this.context=context;
        this.applications=applications;
        this.iconBaseUrl=iconBaseUrl;
        crypt = new MCrypt(context);
    }

    @Override
    public int getCount() {
        return applications.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final BalanceAdapter.ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.balance_item, null);
            holder = new BalanceAdapter.ViewHolder();
            holder.logoView=(ImageView)view.findViewById(R.id.imglogo);
            holder.nameView=(HomeCustomTextView) view.findViewById(R.id.lblname);
            holder.actionView=(HomeCustomTextView) view.findViewById(R.id.action);
            holder.priceView=(HomeCustomTextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            holder = (BalanceAdapter.ViewHolder) view.getTag();
        }

        try {

            JSONObject json=applications.getJSONObject(i);
            // A missing key or a failed decryption jumps to the catch, leaving the remaining
            // fields of a recycled row as they were.
            String iconURL=iconBaseUrl+new String(crypt.decrypt(json.getString("icon")));

            ImageLoader.with(context).load(iconURL).into(holder.logoView);
            // nameView carries the impression earning and actionView the click earning. Each value
            // gets a leading space and a trailing rupee sign, e.g. "2" shows as " 2 ₹".
            holder.nameView.setText(" "+new String(crypt.decrypt(json.getString("impression_earn")))+" ₹");
            holder.actionView.setText(" "+new String(crypt.decrypt(json.getString("click_earn")))+" ₹");
            holder.priceView.setText(" "+ new String(crypt.decrypt(json.getString("install_earn")))+" ₹");

        } catch (Exception e) {
            // Any exception is printed and the view is still returned, so one bad entry does not
            // stop the list from drawing.
            e.printStackTrace();
        }


        return view;
    }

    public class ViewHolder {
        ImageView logoView;
        HomeCustomTextView nameView,actionView,priceView;
    }
}
