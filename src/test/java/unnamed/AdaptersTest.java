/*
 * Robolectric tests that render one list adapter at a time into a laid-out ListView and read back
 * the text and icons of its rows. rows builds a one-row JSON array whose values are encrypted with
 * the test server's encrypt, which is the form the list adapters read. The notification and
 * withdrawal tests build their JSON by hand instead. show measures and lays the list out, so
 * getChildAt returns the rows the adapter made. The last test loads icons from the assets folder
 * and from a local HTTP server. It checks that a row reused for a later position keeps that
 * position's icon after an older, slower load finishes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevan.paydayloans.AppTest;
import com.qualevan.paydayloans.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AdaptersTest extends AppTest {

    /**
     * This base is passed to the adapters, and with the icon name "icon.png" the icon is read from
     * src/main/assets.
     */
    private static final String ASSETS = "file:///android_asset/";

    /** A row with each field encrypted as the server sends it. */
    private JSONArray rows(String... namesAndValues) throws Exception {
        JSONObject row = new JSONObject();
        // The arguments go in name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException. For example, ("icon", "icon.png", "install_earn", "5")
        // gives one object with two encrypted fields. Callers that need more rows append them with
        // .get(0).
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], server.encrypt(namesAndValues[i + 1]));
        }
        return new JSONArray().put(row);
    }

    /** The rows that a ListView shows for the adapter. */
    private ListView show(BaseAdapter adapter) {
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        // A ListView creates no child views until it is measured and laid out, so without these
        // calls getChildAt(0) would be null. A height of 1600 leaves room for every row the tests
        // use.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconWidth(View row) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imglogo)).getDrawable();
        // A missing drawable counts as width 0, so an await on the width keeps polling until a
        // bitmap arrives.
        return icon == null ? 0 : icon.getBitmap().getWidth();
    }

    @Test
    public void appListRow() throws Exception {
        View row = show(new AppListAdapter(app,
                rows("icon", "icon.png", "application_name", "Cricket Quiz", "install_earn", "5"), ASSETS)).getChildAt(0);
        // The adapter adds a leading space to the name and " ₹ Credit" after install_earn.
        assertEquals(" Cricket Quiz", text(row, R.id.lblname));
        assertEquals(" 5 ₹ Credit", text(row, R.id.price));
    }

    @Test
    public void balanceRow() throws Exception {
        View row = show(new BalanceAdapter(app, rows("icon", "icon.png",
                "impression_earn", "1", "click_earn", "2", "install_earn", "30"), ASSETS)).getChildAt(0);
        assertEquals(" 1 ₹", text(row, R.id.lblname));
        assertEquals(" 2 ₹", text(row, R.id.action));
        assertEquals(" 30 ₹", text(row, R.id.price));
    }

    @Test
    public void todayTaskRow() throws Exception {
        View row = show(new TodayTaskAdapter(app, rows("icon", "icon.png",
                "impression", "12", "click", "4", "installed", "1"), ASSETS)).getChildAt(0);
        assertEquals(" 12", text(row, R.id.lblname));
        assertEquals(" 4", text(row, R.id.action));
        assertEquals(" 1", text(row, R.id.price));
    }

    @Test
    public void notificationRowsSkipOnlyTheUnreadable() throws Exception {
        // The first message holds plain strings instead of encrypted hex. Its row still appears
        // but with empty text, while the second row decrypts normally.
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("msg", "not-hex").put("date", "x"))
                .put(rows("msg", "Bonus credited", "date", "2026-12-12").get(0));
        ListView list = show(new NotificationAdapter(app, messages));
        assertEquals("", text(list.getChildAt(0), R.id.lbldata));
        assertEquals("Bonus credited", text(list.getChildAt(1), R.id.lbldata));
        assertEquals("2026-12-12", text(list.getChildAt(1), R.id.lbldate));
    }

    @Test
    public void withdrawRowsShowStatusIcons() throws Exception {
        JSONArray withdrawals = new JSONArray();
        // Withdrawal fields are sent unencrypted. Statuses "1", "0" and "2" are expected to show
        // accept, closeicon and pending, in that order.
        for (String status : new String[] {"1", "0", "2"}) {
            withdrawals.put(new JSONObject().put("mobile", "9876543210").put("amount", "100")
                    .put("pay_datetime", "2026-12-01 09:30:00").put("status", status));
        }
        ListView list = show(new WithdrawAdapter(app, withdrawals));
        assertEquals("9876543210", text(list.getChildAt(0), R.id.lblmobile));
        assertEquals("100 ₹", text(list.getChildAt(0), R.id.lblamount));
        assertEquals("2026-12-01 09:30:00", text(list.getChildAt(0), R.id.lbldate));
        int[] icons = {R.drawable.accept, R.drawable.closeicon, R.drawable.pending};
        for (int i = 0; i < 3; i++) {
            View status = list.getChildAt(i).findViewById(R.id.imgstatus);
            assertEquals(icons[i], shadowOf(status.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void iconsLoadFromAssetsAndNetworkIntoTheirOwnRow() throws Exception {
        ListView fromAssets = show(new AppListAdapter(app, rows("icon", "icon.png"), ASSETS));
        await(() -> iconWidth(fromAssets.getChildAt(0)) == 32);

        // A server on this machine gives the 32-pixel icon.png at once and a 24-pixel slow.png late.
        HttpServer icons = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        icons.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow.png");
            // Both paths are relative to the working directory, so the test must run from the
            // module root.
            byte[] png = Files.readAllBytes(Paths.get(slow ? "src/main/res/drawable/accept.png" : "src/main/assets/icon.png"));
            try {
                Thread.sleep(slow ? 500 : 0);
            } catch (InterruptedException e) {
                // An interrupted handler returns without sending a response.
                return;
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        // The JDK server runs handlers on its dispatcher thread when no executor is set, so the
        // sleeping slow.png request would hold up icon.png.
        icons.setExecutor(Executors.newCachedThreadPool());
        icons.start();
        try {
            // Row 0 asks for slow.png (24 pixels) and row 1 asks for icon.png (32 pixels).
            JSONArray both = rows("icon", "slow.png").put(rows("icon", "icon.png").get(0));
            AppListAdapter adapter = new AppListAdapter(app, both, "http://127.0.0.1:" + icons.getAddress().getPort() + "/");
            ListView list = show(adapter);
            // Passing row 0's view as convertView reuses it for position 1, while the slow.png
            // load started for position 0 is still pending.
            View recycled = adapter.getView(1, list.getChildAt(0), list);
            await(() -> iconWidth(recycled) == 32);
            // After 800 ms, which is longer than the 500 ms delay, the slow.png response has
            // arrived. The second await then fails if that late 24-pixel bitmap replaced the
            // 32-pixel one.
            Thread.sleep(800);
            await(() -> iconWidth(recycled) == 32);
        } finally {
            // The server is stopped in finally, so its port and threads are released even when an
            // assertion fails.
            icons.stop(0);
        }
    }
}
