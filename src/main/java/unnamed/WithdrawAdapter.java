/*
 * Fills a list with one row per withdrawal in a JSON array, showing the mobile number, the amount,
 * the payment time and a status image. Views are inflated from withdraw_item only when none is
 * recycled, and their children are cached in a ViewHolder kept as the view's tag. The fields are
 * read as plain strings, with no MCrypt decryption as in the other list adapters. The status
 * string chooses among three drawables.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualevan.paydayloans.AppUtils.HomeCustomTextView;
import com.qualevan.paydayloans.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAdapter extends BaseAdapter {
    Context context;
    JSONArray withdrawals;
    LayoutInflater inflater;

    public WithdrawAdapter(Context context, JSONArray withdrawals) {
        this.context=context;
        this.withdrawals=withdrawals;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return withdrawals.length();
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

            view = LayoutInflater.from(context).inflate(R.layout.withdraw_item, null);
            holder = new ViewHolder();
            holder.mobileView=(HomeCustomTextView)view.findViewById(R.id.lblmobile);
            holder.dateView=(HomeCustomTextView)view.findViewById(R.id.lbldate);
            holder.amountView=(HomeCustomTextView)view.findViewById(R.id.lblamount);
            holder.statusView=(ImageView) view.findViewById(R.id.imgstatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {

            JSONObject jsonObject=withdrawals.getJSONObject(i);
            // Each getString throws JSONException on a missing key, so a row stops part-way with
            // the earlier fields already set.
            holder.mobileView.setText(""+jsonObject.getString("mobile"));
            // The amount gets a trailing rupee sign, e.g. "50" shows as "50 ₹".
            holder.amountView.setText(jsonObject.getString("amount")+" ₹");
            holder.dateView.setText(""+jsonObject.getString("pay_datetime"));

            String status=jsonObject.getString("status");
            // Status "1" shows the accept drawable, "0" the close icon and "2" the pending one.
            // Any other value sets nothing, so a recycled row keeps the previous row's status
            // image.
            if(status.equals("1"))
            {
                holder.statusView.setBackgroundResource(R.drawable.accept);
            }
            else if(status.equals("0"))
            {
                holder.statusView.setBackgroundResource(R.drawable.closeicon);
            }
            else if(status.equals("2"))
            {
                holder.statusView.setBackgroundResource(R.drawable.pending);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        HomeCustomTextView mobileView,dateView,amountView;
        ImageView statusView;
    }
}
