/*
 * Feeds a list with one row per application in a JSON array, each row showing an icon, a name and
 * an install earning. getView inflates applist_item only when no view is recycled and caches the
 * child views in a ViewHolder stored as the view's tag. It then decrypts the row's fields with
 * MCrypt and loads the icon through ImageLoader. Any failure while reading or decrypting a row is
 * printed, and the fields not yet set keep whatever a recycled view last showed.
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

public class AppListAdapter extends BaseAdapter {
    JSONArray applications;
    Context context;
    String iconBaseUrl;
    MCrypt crypt;


    public AppListAdapter(Context context,JSONArray applications,String iconBaseUrl) {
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
        // Returns the position itself, not the JSON object, so callers must look the entry up in
        // the array.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.applist_item, null);
            holder = new ViewHolder();
            holder.logoView=(ImageView)view.findViewById(R.id.imglogo);
            holder.nameView=(HomeCustomTextView) view.findViewById(R.id.lblname);
            holder.priceView=(HomeCustomTextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder as its tag, which skips the findViewById
            // lookups.
            holder = (ViewHolder) view.getTag();
        }

        try {

            JSONObject json=applications.getJSONObject(i);
            // The icon URL is iconBaseUrl followed by the decrypted icon value.
            String iconURL=iconBaseUrl+new String(crypt.decrypt(json.getString("icon")));

            ImageLoader.with(context).load(iconURL).into(holder.logoView);
            holder.nameView.setText(" "+new String(crypt.decrypt(json.getString("application_name"))));
            // The earning gets a leading space and a rupee sign plus Credit suffix, e.g. a
            // decrypted "5" shows as " 5 ₹ Credit".
            holder.priceView.setText(" "+new String(crypt.decrypt(json.getString("install_earn")))+" ₹"+" Credit");

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    public class ViewHolder {
        ImageView logoView;
        HomeCustomTextView nameView,priceView;
    }
}
