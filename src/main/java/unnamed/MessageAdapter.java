/*
 * Turns a list of message maps into chat rows, taking each row's text from "msg", its time from
 * "datetime" and its side from "user". Rows reuse their inflated views through a ViewHolder kept
 * in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualevan.paydayloans.AppUtils.HomeCustomTextView;
import com.qualevan.paydayloans.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list is kept, not copied, so rows added to it appear after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> messages;

    public MessageAdapter(Context context, ArrayList<HashMap<String, String>> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id changes when rows are inserted before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            // Inflated with no parent, so the layout params set on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.messageView = (HomeCustomTextView) view.findViewById(R.id.lblmsg);
            holder.dateView = (HomeCustomTextView) view.findViewById(R.id.lbldate);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder; text, background and gravity are all set
            // again below, so nothing from the earlier row stays.
            holder = (ViewHolder) view.getTag();
        }

        HashMap<String, String> message = messages.get(i);
        holder.messageView.setText(message.get("msg"));
        holder.dateView.setText(message.get("datetime"));

        // Support's messages ("user" "0") stand on the left in grey, the user's own on the right in green.
        boolean fromSupport = "0".equals(message.get("user"));
        // Any "user" value other than "0", including a missing one, counts as the user's own row.
        view.setBackgroundResource(fromSupport ? R.color.support_row : R.color.user_row);
        int gravity = fromSupport ? Gravity.LEFT : Gravity.RIGHT;
        holder.messageView.setGravity(gravity);
        holder.dateView.setGravity(gravity);

        return view;
    }

    public class ViewHolder {
        HomeCustomTextView messageView, dateView;
    }
}
