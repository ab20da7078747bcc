/*
 * Fills a list with one row per task in a JSON array, showing an icon and three encrypted values:
 * impression, click and installed. Views are inflated from todaytask_item only when none is
 * recycled, and their children are cached in a ViewHolder kept as the view's tag. The row fields
 * are decrypted with MCrypt, and the icon is loaded through ImageLoader from iconBaseUrl plus the
 * decrypted icon path. Any failure is printed and the view is still returned.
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

public class TodayTaskAdapter extends BaseAdapter {
    Context context;
    JSONArray tasks;
    String iconBaseUrl;
    MCrypt crypt;

    public TodayTaskAdapter(Context context, JSONArray tasks, String iconBaseUrl) {
        this.context=context;
        this.tasks=tasks;
        this.iconBaseUrl=iconBaseUrl;
        crypt = new MCrypt(context);
    }

    @Override
    public int getCount() {
        return tasks.length();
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
        final TodayTaskAdapter.ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.todaytask_item, null);
            holder = new TodayTaskAdapter.ViewHolder();
            holder.logoView=(ImageView)view.findViewById(R.id.imglogo);
            holder.nameView=(HomeCustomTextView) view.findViewById(R.id.lblname);
            holder.actionView=(HomeCustomTextView) view.findViewById(R.id.action);
            holder.priceView=(HomeCustomTextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            // A recycled view carries its holder as its tag, so the four child lookups run only
            // once per view.
            holder = (TodayTaskAdapter.ViewHolder) view.getTag();
        }

        try {

            JSONObject json=tasks.getJSONObject(i);
            // A missing key or a failed decryption jumps to the catch before later fields are set,
            // leaving them as a recycled row showed them.
            String iconURL=iconBaseUrl+new String(crypt.decrypt(json.getString("icon")));

            ImageLoader.with(context).load(iconURL).into(holder.logoView);
            // Unlike the balance rows, these values get only a leading space and no currency sign,
            // e.g. "3" shows as " 3".
            holder.nameView.setText(" "+new String(crypt.decrypt(json.getString("impression"))));
            holder.actionView.setText(" "+ new String(crypt.decrypt(json.getString("click"))));
            holder.priceView.setText(" "+ new String(crypt.decrypt(json.getString("installed"))));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    public class ViewHolder {
        ImageView logoView;
        HomeCustomTextView nameView,actionView,priceView;
    }
}
