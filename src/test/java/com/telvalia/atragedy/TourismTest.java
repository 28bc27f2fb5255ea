/*
 * Drives the tour screens under Robolectric against the backend that AppTest starts: the 旅游 tab's
 * list and keyword search, a tour's details with its ticket grid and pictures, the date picker,
 * the order form, payment and the trip lists. Where possible, expected values come from the
 * backend itself. post sends form requests straight to it with a fresh OkHttpClient and parses the
 * JSON with fastjson, and addContact and order use post to set up contacts and orders without the
 * screens. Most tests use the tour at ROW in the list, whose id is TOUR. Tours reads and changes
 * order states on the backend.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.FillInAnOrderTravelActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MyTripActivity;
import com.telvalia.atragedy.activity.PlaceOrderTravelActivity;
import com.telvalia.atragedy.activity.SelectDateActivity;
import com.telvalia.atragedy.activity.SpaceImageDetailActivity;
import com.telvalia.atragedy.activity.SuccessfulPaymentActivity;
import com.telvalia.atragedy.activity.TravelDetailActivity;
import com.telvalia.atragedy.activity.TripOrderDetailActivity;
import com.telvalia.atragedy.fragment.TourismFragment;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.tsy.sdk.pay.weixin.WXPay;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import backend.Server;
import backend.Tours;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TourismTest extends AppTest {

    /** The third tour of the list: 黄果树瀑布一日游, seven departures, three pictures. */
    private static final int ROW = 2;
    /**
     * The backend id of the tour at ROW, as sent to getTourIdByShow.
     */
    private static final String TOUR = "3";

    @Test
    public void listsTheToursAndFindsThemByKeyword() throws Exception {
        View tab = tourismTab(launch());
        RecyclerView tours = list(tab, R.id.recyclerview, 4);
        assertEquals("黄果树瀑布一日游", rowText(tours, ROW, R.id.tv_title));
        assertEquals("¥268", rowText(tours, ROW, R.id.tv_price));

        ((TextView) tab.findViewById(R.id.et_search)).setText("瀑布");
        // The list follows the search field without a submit. 瀑布 leaves two tours in this order, a
        // word that no tour holds leaves none, and clearing the field brings all four back.
        waitUntil(() -> tours.getAdapter().getItemCount() == 2);
        assertEquals("赤水丹霞瀑布两日游", rowText(tours, 0, R.id.tv_title));
        assertEquals("黄果树瀑布一日游", rowText(tours, 1, R.id.tv_title));
        ((TextView) tab.findViewById(R.id.et_search)).setText("九寨沟");
        waitUntil(() -> tours.getAdapter().getItemCount() == 0);
        ((TextView) tab.findViewById(R.id.et_search)).setText("");
        waitUntil(() -> tours.getAdapter().getItemCount() == 4);
    }

    @Test
    public void showsATourWithTheServersDatesPricesAndPictures() throws Exception {
        TravelDetailActivity detail = openTour();
        // The details are checked against the backend's own answer for the same tour, not against
        // fixed dates and prices.
        JSONObject tour = post(Urls.getTourIdByShow, "id", TOUR).getJSONObject("result");
        assertEquals("黄果树瀑布一日游", text(detail, R.id.tv_title));
        assertEquals("贵阳市喷水池出发", text(detail, R.id.tv_address));
        assertEquals("¥268", text(detail, R.id.tv_price));
        // The grid has eight rows: the first seven departures, then a row whose ll_more shows.
        RecyclerView tickets = list(decor(detail), R.id.recyclerview, 8);
        JSONArray dates = tour.getJSONArray("date_price");
        for (int i = 0; i < 7; i++) {
            // Each row's date is the server date passed through TimeUtils.serverToClientTime9.
            assertEquals(TimeUtils.serverToClientTime9(dates.getJSONObject(i).getString("date")),
                    rowText(tickets, i, R.id.tv_date));
            assertEquals("¥" + dates.getJSONObject(i).getString("price"), rowText(tickets, i, R.id.tv_price));
        }
        assertTrue(row(tickets, 7).findViewById(R.id.ll_more).isShown());

        RecyclerView pictures = list(decor(detail), R.id.recyclerview2, 3);
        // The second picture opens SpaceImageDetailActivity, with that picture's images field as
        // its extra.
        clickRow(pictures, 1, 0);
        SpaceImageDetailActivity picture = next(detail, SpaceImageDetailActivity.class);
        assertEquals(tour.getJSONArray("images").getJSONObject(1).getString("images"),
                picture.getIntent().getStringExtra("images"));
        // Tapping rl_root closes the viewer.
        click(picture, R.id.rl_root);
        waitUntil(picture::isFinishing);
    }

    @Test
    public void booksATourAndPaysByWeChat() throws Exception {
        loginAsNewUser();
        addContact("张三", "13800000001", "520302199001010011");
        MainActivity main = launch();
        clickRow(list(tourismTab(main), R.id.recyclerview, 4), ROW, 0);
        TravelDetailActivity detail;
        // 预约 tapped before the details come (the stand-in answers nothing while the test holds
        // it), the loading dialog closed with the back key: nothing opens yet.
        synchronized (Server.class) {
            detail = next(main, TravelDetailActivity.class);
            dialog().onBackPressed();
            click(detail, R.id.tv_order);
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
        waitUntil(() -> !text(detail, R.id.tv_title).isEmpty());
        click(detail, R.id.tv_order);
        SelectDateActivity select = next(detail, SelectDateActivity.class);
        // Departure 2 costs ¥288, compared with the list price of ¥268.
        View day = tapDay(select, departure(2));
        assertEquals("¥288", ((TextView) day.findViewById(R.id.tv_price)).getText().toString());
        click(select, R.id.rl_bottom);
        FillInAnOrderTravelActivity fill = next(select, FillInAnOrderTravelActivity.class);
        assertEquals("黄果树瀑布一日游", text(fill, R.id.tv_content));
        assertEquals("¥288/人", text(fill, R.id.tv_price2));
        // One passenger at 288 gives a total of 288.
        pickPassenger(fill, 0);
        assertEquals("288", text(fill, R.id.tv_price));
        click(fill, R.id.tv_commit);

        PlaceOrderTravelActivity place = next(fill, PlaceOrderTravelActivity.class);
        // The order number arrives from the backend after the screen opens. substring(4) drops the
        // four characters of 订单号：.
        waitUntil(() -> text(place, R.id.tv1).startsWith("订单号："));
        String orderNo = text(place, R.id.tv1).substring(4);
        assertEquals("贵阳市喷水池", text(place, R.id.tv4));
        assertEquals("288*1人", text(place, R.id.tv7));
        assertEquals("张三", rowText(list(decor(place), R.id.recyclerview, 1), 0, R.id.tv3));
        // With the WXPay result left at cancel, payment shows 支付取消, starts nothing and leaves the
        // order's status at "0".
        click(place, R.id.rl_wx);
        click(place, R.id.tv_commit);
        waitForToast("支付取消");
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals("0", Tours.status(orderNo));

        SuccessfulPaymentActivity success;
        // The next payment reports success. The finally block restores RESULT_CANCEL, which the
        // cancel path above relies on, so later tests start from it.
        WXPay.nextResult = WXPay.RESULT_SUCCESS;
        try {
            click(place, R.id.tv_commit);
            success = next(place, SuccessfulPaymentActivity.class);
        } finally {
            WXPay.nextResult = WXPay.RESULT_CANCEL;
        }
        // After the success, the backend reports the order as paid.
        assertTrue(Tours.paid(orderNo));
        assertEquals("成功支付288元", text(success, R.id.tv_price));
        // tv_order opens the trip list, and its tour list holds this order at its price.
        click(success, R.id.tv_order);
        MyTripActivity trip = next(success, MyTripActivity.class);
        RecyclerView orders = list(decor(trip), R.id.rv_tour, 1);
        assertEquals("黄果树", rowText(orders, 0, R.id.tv3));
        assertEquals("¥288", rowText(orders, 0, R.id.tv7));
    }

    @Test
    public void listsMyUnfinishedAndFinishedTourOrders() throws Exception {
        loginAsNewUser();
        addContact("李四", "13800000002", "520302199202020022");
        // The order for tour 1 stays unpaid, while the order for TOUR is paid and completed, so
        // each list gets one order.
        order("1");
        String done = order(TOUR);
        Tours.paid(done);
        Tours.complete(done);
        MainActivity main = launch();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_trip);
        MyTripActivity trip = next(main, MyTripActivity.class);
        RecyclerView orders = list(decor(trip), R.id.rv_tour, 1);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("遵义会议会址", rowText(orders, 0, R.id.tv3));

        RecyclerView.Adapter<?> unfinished = orders.getAdapter();
        // tv_tour_done swaps in a new adapter that holds the finished orders.
        click(trip, R.id.tv_tour_done);
        waitUntil(() -> orders.getAdapter() != unfinished);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("1人", rowText(orders, 0, R.id.tv6));
        clickRow(orders, 0, 0);
        TripOrderDetailActivity detail = next(trip, TripOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv1).equals("订单号：" + done));
        assertEquals("黄果树", text(detail, R.id.tv3));
        // ¥268 is the price of departure 0, which is the departure order books.
        assertEquals("¥268", text(detail, R.id.tv8));
        assertEquals("李四", rowText(list(decor(detail), R.id.recyclerview, 1), 0, R.id.tv3));
    }

    /** The ticket grid asks a guest to log in; "更多日期" opens every date, also after a date was picked. */
    @Test
    public void theTicketGridLogsInAndOpensTheDates() throws Exception {
        TravelDetailActivity detail = openTour();
        RecyclerView tickets = list(decor(detail), R.id.recyclerview, 8);
        // A guest who taps a date row is asked to log in, and confirming opens LoginActivity.
        clickRow(tickets, 2, 0);
        clickInDialog(R.id.tv_commit);
        next(detail, LoginActivity.class);

        loginAsNewUser();
        // Once logged in, the same row opens the picker with that date already chosen, so
        // rl_bottom goes straight to the form at ¥288.
        clickRow(tickets, 2, 0);
        SelectDateActivity picked = next(detail, SelectDateActivity.class);
        click(picked, R.id.rl_bottom);
        assertEquals("¥288/人", text(next(picked, FillInAnOrderTravelActivity.class), R.id.tv_price2));

        // Row 7, the more-dates row, passes all seven date_price entries to the picker.
        clickRow(tickets, 7, 0);
        SelectDateActivity all = next(detail, SelectDateActivity.class);
        assertEquals(7, ((List<?>) all.getIntent().getSerializableExtra("date_price")).size());
        // With no date chosen, rl_bottom shows a dialog instead, and tv_commit closes it.
        click(all, R.id.rl_bottom);
        assertTrue(dialog().isShowing());
        clickInDialog(R.id.tv_commit);
        // 86400 seconds is one day, so this taps the day before departure 1. The test expects that
        // day to have no tickets, so the form is refused.
        tapDay(all, String.valueOf(Long.parseLong(departure(1)) - 86400));
        click(all, R.id.rl_bottom);
        waitForToast("请选择有余票的日期");
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    /** The order form needs a passenger, counts each one once and totals price x passengers. */
    @Test
    public void theOrderFormCountsEachPassengerOnce() throws Exception {
        loginAsNewUser();
        addContact("王五", "13800000003", "520302199303030033");
        addContact("赵六", "13800000004", "520302199404040044");
        TravelDetailActivity detail = openTour();
        clickRow(list(decor(detail), R.id.recyclerview, 8), 0, 0);
        SelectDateActivity select = next(detail, SelectDateActivity.class);
        click(select, R.id.rl_bottom);
        FillInAnOrderTravelActivity fill = next(select, FillInAnOrderTravelActivity.class);
        click(fill, R.id.tv_commit);
        waitForToast("至少选择一位联系人！");
        assertNull(shadowOf(fill).getNextStartedActivity());

        // The same contact picked twice counts once, so the total is 268.
        pickPassenger(fill, 0);
        pickPassenger(fill, 0);
        assertEquals("268", text(fill, R.id.tv_price));
        // A second contact doubles the total to 536.
        pickPassenger(fill, 1);
        assertEquals("536", text(fill, R.id.tv_price));
        // Deleting row 0 leaves 赵六 and a single fare.
        clickRow(list(decor(fill), R.id.recyclerview, 2), 0, R.id.tv_delete);
        assertEquals("268", text(fill, R.id.tv_price));
        assertEquals("赵六", rowText((RecyclerView) fill.findViewById(R.id.recyclerview), 0, R.id.tv_name));
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The 旅游 tab's view. */
    private static View tourismTab(MainActivity main) {
        // The tab's fragment is found by type among the fragment manager's fragments. Without one,
        // the test fails with an AssertionError.
        click(main, R.id.rb_tourism);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TourismFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no 旅游 tab");
    }

    /** From the start, the tour of ROW, once its details show. */
    private TravelDetailActivity openTour() throws Exception {
        MainActivity main = launch();
        clickRow(list(tourismTab(main), R.id.recyclerview, 4), ROW, 0);
        TravelDetailActivity detail = next(main, TravelDetailActivity.class);
        // The title stays empty until the detail request answers.
        waitUntil(() -> !text(detail, R.id.tv_title).isEmpty());
        return detail;
    }

    /** The row at this position, once the list shows it. */
    private static View row(RecyclerView list, int position) throws Exception {
        // The list is laid out on every poll, because RecyclerView binds rows only during layout.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The date (Unix seconds) of the tour's departure of this index, as the server gives it. */
    private static String departure(int index) throws Exception {
        // Asks the backend on each call. index counts departures in date_price order.
        return post(Urls.getTourIdByShow, "id", TOUR).getJSONObject("result").getJSONArray("date_price")
                .getJSONObject(index).getString("date");
    }

    /** Taps the day of this date (Unix seconds) on its month's page of the picker; gives its cell. */
    private static View tapDay(SelectDateActivity select, String date) throws Exception {
        // The picker has one page per month, starting from the current month, and page is the
        // month distance. For example, month 2 of next year seen from month 11 gives 12 + 1 − 10 =
        // 3.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Long.parseLong(date) * 1000);
        Calendar now = Calendar.getInstance();
        int page = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ((ViewGroup) ((ViewGroup) select.findViewById(R.id.tl_3)).getChildAt(0)).getChildAt(page).performClick();
        // The cell index counts from the Sunday of the month's first week: the day of month minus
        // one, plus the first day's weekday counted from Sunday. The 10th of a month starting on a
        // Wednesday gives 9 + 3 = 12. Setting DAY_OF_MONTH to 1 changes day, which is why page is
        // computed first.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1;
        day.set(Calendar.DAY_OF_MONTH, 1);
        cell += day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        Fragment month = select.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + page);
        GridView grid = month.getView().findViewById(R.id.gv_date);
        // The cell is looked up again after the click, so the caller gets it as redrawn.
        cell(grid, cell).performClick();
        return cell(grid, cell);
    }

    private static View cell(GridView grid, int position) {
        // An exact 1920-pixel height lays out the whole month. getChildAt counts only laid-out
        // children, so the first visible position is subtracted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Adds the contact of this row of ContactsActivity to the order's passengers. */
    private static void pickPassenger(FillInAnOrderTravelActivity fill, int row) throws Exception {
        // Waits for the contacts list with row + 1 entries, taps the given row and then returns to
        // the form.
        click(fill, R.id.iv_add);
        ContactsActivity contacts = next(fill, ContactsActivity.class);
        clickRow(list(decor(contacts), R.id.recyclerview, row + 1), row, 0);
        returnTo(fill, contacts);
    }

    /** Adds a contact of the logged-in user as the profile screens do. */
    private static void addContact(String name, String phone, String card) throws Exception {
        // Any code other than 200 in the backend's answer fails the test.
        assertEquals(200, (int) post(Urls.addUserContact, "userid", app.uuid, "name", name, "phone", phone,
                "identity_card", card).getInteger("code"));
    }

    /** The logged-in user's order of the tour's first departure for the first contact; its number. */
    private static String order(String tour) throws Exception {
        // The passenger is the user's first contact, sent as a JSON object in array. number is 1,
        // so total and fare are both the departure price. The result field is the new order
        // number.
        JSONObject detail = post(Urls.getTourIdByShow, "id", tour).getJSONObject("result");
        JSONObject departure = detail.getJSONArray("date_price").getJSONObject(0);
        JSONObject contact = post(Urls.getUseridByContact, "userid", app.uuid).getJSONArray("result").getJSONObject(0);
        return post(Urls.getUserTourByOrder, "array", "{\"username\":\"" + contact.getString("name")
                        + "\",\"phone\":\"" + contact.getString("phone") + "\",\"identity_card\":\""
                        + contact.getString("identity_card") + "\"}", "number", "1", "userid", app.uuid,
                "total", departure.getString("price"), "start_date", departure.getString("date"),
                "group_tour_id", tour, "fare", departure.getString("price")).getString("result");
    }

    /** Posts a form to the stand-in, as OkGo does; gives its answer. */
    private static JSONObject post(String url, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Parameters come in name, value pairs.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The response is closed by try-with-resources once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
