/*
 * Fills a list with one row per notification in a JSON array, showing its message and date after
 * decrypting both with MCrypt. getView inflates notification_item only when no view is recycled
 * and caches the two text views in a ViewHolder kept as the view's tag. Errors while reading or
 * decrypting a row are printed and do not stop the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualevan.paydayloans.AppUtils.HomeCustomTextView;
import com.qualevan.paydayloans.MCrypt;
import com.qualevan.paydayloans.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {
    JSONArray messages;
    Context context;
    MCrypt crypt;
    LayoutInflater inflater;


    public NotificationAdapter(Context context, JSONArray messages) {
        this.context=context;
        this.messages=messages;
        inflater = LayoutInflater.from(context);
        crypt = new MCrypt(context);
    }

    @Override
    public int getCount() {

        return messages.length();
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
        final ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.notification_item, null);
            holder = new ViewHolder();
            holder.messageView=(HomeCustomTextView)view.findViewById(R.id.lbldata);
            holder.dateView=(HomeCustomTextView)view.findViewById(R.id.lbldate);

            view.setTag(holder);
        } else {
            // A recycled view already holds its ViewHolder as its tag, so no lookup is repeated.
            holder = (ViewHolder) view.getTag();
        }

        try {
            JSONObject object=messages.getJSONObject(i);
            // Prefixing the empty string turns the decrypted text into a String for setText.
            holder.messageView.setText(""+new String(crypt.decrypt(object.getString("msg"))));
            holder.dateView.setText(""+new String(crypt.decrypt(object.getString("date"))));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        HomeCustomTextView messageView,dateView;
    }

}
