/*
 * Drives the shuttle-bus screens under Robolectric against the backend that AppTest starts: the
 * hot lines and station search, a departure's date strip and stations, the order form, payment,
 * the trip list with its call and cancel actions, route requests, and the checks that stop a
 * booking or a request. Each test taps through the screens as a user would. The backend helpers
 * Profile and Shuttle set up users and read back order numbers and statuses. The private helpers
 * at the end lay lists out before reading rows and chain into larger steps: details, pickDay,
 * orderForm and addPassenger, which book combines.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.telvalia.atragedy.activity.AddContactsActivity;
import com.telvalia.atragedy.activity.BusListActivity;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.FillInAnOrderActivity;
import com.telvalia.atragedy.activity.HomeToTimeTableActivity;
import com.telvalia.atragedy.activity.IWantToOrderActivity;
import com.telvalia.atragedy.activity.LineCustomizationActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MyTripActivity;
import com.telvalia.atragedy.activity.PlaceOrderBusActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SelectAddressActivity;
import com.telvalia.atragedy.activity.ShuttleBusDetailsActivity;
import com.telvalia.atragedy.activity.SuccessfulPaymentActivity;
import com.telvalia.atragedy.adapter.DateAdapter;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Profile;
import backend.Server;
import backend.Shuttle;

public class ShuttleTest extends AppTest {

    @Test
    public void listsHotLinesAndFindsBusesByStation() throws Exception {
        MainActivity main = launch();
        RecyclerView hot = list(root(main), R.id.recyclerview, 4);
        assertEquals("遵义", rowText(hot, 0, R.id.tv_start));
        assertEquals("¥60", rowText(hot, 0, R.id.tv_price));
        RecyclerView.Adapter before = hot.getAdapter();
        // Pulling to refresh reloads the hot lines. The test keeps the old adapter and waits for a
        // different instance, which is how the reload shows.
        pullToRefresh(main.findViewById(R.id.refreshLayout));
        waitUntil(() -> hot.getAdapter() != before);

        // Each field must offer its city as the first suggestion. Searching with both fields set
        // then opens a bus list of three departures, with 07:30 first.
        pickSuggestion(main, R.id.et_start, "遵", "遵义");
        pickSuggestion(main, R.id.et_stop, "贵", "贵阳");
        click(main, R.id.rl_search);
        BusListActivity buses = next(main, BusListActivity.class);
        RecyclerView found = list(root(buses), R.id.recyclerview, 3);
        assertEquals(3, found.getAdapter().getItemCount());
        assertEquals("07:30", rowText(found, 0, R.id.tv_time));
        assertEquals("贵阳", rowText(found, 2, R.id.tv_stop));
    }

    @Test
    public void aHotLineOpensItsTimetable() throws Exception {
        MainActivity main = launch();
        // Row 1 of the hot lines opens a timetable of two departures, and its second row reads 贵阳
        // at 18:00.
        clickRow(list(root(main), R.id.recyclerview, 4), 1, 0);
        HomeToTimeTableActivity table = next(main, HomeToTimeTableActivity.class);
        RecyclerView times = list(root(table), R.id.recyclerview, 2);
        assertEquals(2, times.getAdapter().getItemCount());
        assertEquals("贵阳 18:00", rowText(times, 1, R.id.tv_start) + " " + rowText(times, 1, R.id.tv_time));
    }

    @Test
    public void aDepartureShowsItsStationsDatesAndFare() throws Exception {
        loginAsNewUser();
        // Profile.verify gives the new user the real-name status, which a booking needs (see
        // bookingAsksForLoginThenRealNameThenBothStations).
        Profile.verify(app.uuid);
        ShuttleBusDetailsActivity details = details();
        assertEquals("遵义", text(details, R.id.tv_start));
        assertEquals("07:30", text(details, R.id.tv_time));
        // Tomorrow's cell shows the seats left as 余 followed by a number.
        View cell = pickDay(details, 1);
        assertTrue(((TextView) cell.findViewById(R.id.tv_number)).getText().toString().matches("余\\d+"));
        RecyclerView stations = list(root(details), R.id.recyclerview, 5);
        assertEquals("忠庄", rowText(stations, 1, R.id.tv_station));
        // Boarding at station 1 and leaving at station 3 leaves station 1 ticked. The form then
        // shows tomorrow's date, that station's time of 07:45 and a fare of ¥50.
        FillInAnOrderActivity fill = orderForm(details, 1, 3);
        assertTrue(((CheckBox) row(stations, 1).findViewById(R.id.cb_check)).isChecked());
        assertEquals(day(1) + " 07:45  标准：¥50/人", text(fill, R.id.tv_time));
    }

    @Test
    public void booksAndPaysOnlyWhenThePaymentSaysPaid() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        ShuttleBusDetailsActivity details = details();
        pickDay(details, 1);
        FillInAnOrderActivity fill = orderForm(details, 0, 3);
        addPassenger(fill);
        // One passenger from station 0 to station 3 pays 55, against 50 from station 1.
        assertEquals("55", text(fill, R.id.tv_price));
        click(fill, R.id.tv_commit);
        PlaceOrderBusActivity pay = next(fill, PlaceOrderBusActivity.class);
        assertEquals("遵义-贵阳", text(pay, R.id.tv2));
        assertEquals("55 * 1人", text(pay, R.id.tv7));
        String no = Shuttle.lastOrder(app.uuid);

        // With no success result set, the rl_wx path ends in 支付取消 and the order's status stays 0.
        click(pay, R.id.rl_wx);
        click(pay, R.id.tv_commit);
        waitForToast("支付取消");
        assertEquals(0, Shuttle.orderStatus(no));
        click(pay, R.id.rl_ali);
        // With PayTask.testResult set, the rl_ali path opens the success screen. The finally block
        // resets the field to null so later tests don't inherit it.
        PayTask.testResult = "9000";
        try {
            click(pay, R.id.tv_commit);
            SuccessfulPaymentActivity done = next(pay, SuccessfulPaymentActivity.class);
            assertEquals("成功支付", text(done, R.id.tv_price));
            click(done, R.id.tv_back);
            next(done, MainActivity.class);
        } finally {
            PayTask.testResult = null;
        }
        // The stored status is still 0 after the success screen, so the app's own payment result
        // does not change the order on the backend.
        assertEquals(0, Shuttle.orderStatus(no));

        // The details screen is still open behind the others, and booking the same day again is
        // refused.
        click(details, R.id.rl_bottom);
        waitForToast("您已预约该日行程，不能重复预约");
    }

    @Test
    public void myTicketsListsOrdersByStateAndCancelsThem() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        // Three orders on three days: one stays unpaid, one is marked paid, and one is marked paid
        // and then used. Each Shuttle call must return true.
        book(1);
        String unpaid = Shuttle.lastOrder(app.uuid);
        book(2);
        String paid = Shuttle.lastOrder(app.uuid);
        assertTrue(Shuttle.markPaid(paid));
        book(3);
        assertTrue(Shuttle.markPaid(Shuttle.lastOrder(app.uuid)) && Shuttle.markUsed(Shuttle.lastOrder(app.uuid)));

        MainActivity main = launch();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_trip);
        // Left before the answer to 取消 comes (the stand-in answers nothing while the test holds
        // it): the answer doesn't reach the closed screen.
        ActivityController<MyTripActivity> left = Robolectric.buildActivity(MyTripActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        click(left.get(), R.id.rb_bus);
        RecyclerView rows = page(left.get(), 0, 2);
        // The tap on tv_cancer and the destruction of the screen both happen while the lock is
        // held, so the screen is gone before any answer.
        synchronized (Server.class) {
            clickRow(rows, 0, R.id.tv_cancer);
            left.pause().stop().destroy();
        }
        // Once the lock is released the held call finishes. The test waits until OkGo has no
        // running calls, then runs the main looper's queue so that any callback it posted runs
        // now, against the destroyed screen.
        waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        click(main, R.id.rl_trip);
        MyTripActivity trip = next(main, MyTripActivity.class);
        click(trip, R.id.rb_bus);
        // The to-do page still lists both unused orders, so the abandoned tap cancelled nothing.
        RecyclerView todo = page(trip, 0, 2);
        assertEquals("贵C·B1021", rowText(todo, 0, R.id.tv_chepai));

        // The first tap on tv_call asks for CALL_PHONE. A denial answer makes the screen ask the
        // user to turn the permission on.
        clickRow(todo, 0, R.id.tv_call);
        ShadowActivity.PermissionsRequest asked = shadowOf(trip).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        trip.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("开启拨打电话权限");
        // Once the permission is granted, the tap shows a dialog with the bus's phone number.
        // Confirming it starts ACTION_CALL on a tel: URI of that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickRow(todo, 0, R.id.tv_call);
        assertEquals("13885201021", ((TextView) dialog().findViewById(R.id.dialog_phone_tv)).getText().toString());
        clickInDialog(R.id.dialog_commit_tv);
        Intent call = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13885201021", call.getAction() + " " + call.getData());

        // Row 0 is now the paid order. Cancelling it refunds ¥55.00, sets its status to 3 and
        // leaves one row.
        cancel(todo, 0, 1);
        waitForToast("退票成功，退款¥55.00");
        assertEquals(3, Shuttle.orderStatus(paid));
        // Cancelling the unpaid order empties the page and sets its status to 4.
        cancel(todo, 0, 0);
        assertEquals(4, Shuttle.orderStatus(unpaid));
        // The used order is alone on page 1. The refund page holds only the refunded paid order
        // with its amount, not the cancelled unpaid one.
        assertEquals(1, page(trip, 1, 1).getAdapter().getItemCount());
        RecyclerView refunded = page(trip, 2, 1);
        assertEquals(1, refunded.getAdapter().getItemCount());
        assertEquals("¥55.00", rowText(refunded, 0, R.id.tv_price));
    }

    @Test
    public void joinsRouteRequestsAndPublishesOne() throws Exception {
        loginAsNewUser();
        // The location properties are set before launch and cleared in finally, so no other test
        // sees them.
        System.setProperty("baidu.location", "27.72,106.94");
        System.setProperty("baidu.location.city", "遵义市");
        try {
            MainActivity main = launch();
            click(main, R.id.tv_bxdz);
            LineCustomizationActivity lines = next(main, LineCustomizationActivity.class);
            RecyclerView requests = list(root(lines), R.id.recyclerview, 3);
            // The row second from the end is the request that the user joins and then leaves.
            int last = requests.getAdapter().getItemCount() - 2;
            assertEquals("同求", rowText(requests, last, R.id.tv_please));
            String number = rowText(requests, last, R.id.tv_number);
            // Tapping 同求 joins the request: the button turns to 取消 and the count goes to 13.
            // Tapping again brings back 同求 and the original count.
            clickRow(requests, last, R.id.tv_please);
            waitUntil(() -> "取消".equals(rowText(requests, last, R.id.tv_please)));
            assertEquals("13人求开通", rowText(requests, last, R.id.tv_number));
            clickRow(requests, last, R.id.tv_please);
            waitUntil(() -> "同求".equals(rowText(requests, last, R.id.tv_please)));
            assertEquals(number, rowText(requests, last, R.id.tv_number));

            click(lines, R.id.tv_add);
            IWantToOrderActivity want = next(lines, IWantToOrderActivity.class);
            // The stop field shows 遵义新舟机场, not only the searched 新舟机场.
            pickPlace(want, R.id.rl1, "遵义站");
            pickPlace(want, R.id.rl2, "新舟机场");
            assertEquals("遵义新舟机场", text(want, R.id.tv_stop));
            click(want, R.id.rl3);
            AlertDialog picker = (AlertDialog) dialog();
            // The clock's hour field has the focus here and puts its old hour back when it loses
            // it, so the focus goes to 确认 before the clock is set.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
            // The time is three hours from now. If that passes midnight the hour wraps, but the
            // picker and the expected text both take only hour and minute from the same Calendar,
            // so they still match.
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, 3);
            // The dialog's custom view holds a container whose first child is the TimePicker.
            ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
            TimePicker time = (TimePicker) wheels.getChildAt(0);
            time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
            time.setCurrentMinute(at.get(Calendar.MINUTE));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(new SimpleDateFormat("HH:mm").format(at.getTime()), text(want, R.id.tv_time));
            click(want, R.id.tv_public);
            waitForToast("发布成功");
            returnTo(lines, want);
            // The published request comes first in the list, with one asker and the button 取消, so
            // the publisher already counts as joined.
            waitUntil(() -> "遵义站".equals(rowText(requests, 0, R.id.tv_start)));
            assertEquals("1人求开通", rowText(requests, 0, R.id.tv_number));
            assertEquals("取消", rowText(requests, 0, R.id.tv_please));
        } finally {
            System.clearProperty("baidu.location");
            System.clearProperty("baidu.location.city");
        }
    }

    @Test
    public void bookingAsksForLoginThenRealNameThenBothStations() throws Exception {
        // A guest who picks a day and taps rl_bottom gets a dialog, and confirming it opens
        // LoginActivity.
        ShuttleBusDetailsActivity details = details();
        pickDay(details, 1);
        click(details, R.id.rl_bottom);
        assertEquals("您还没有登录，不能预约该行程", dialogText(R.id.tv_content));
        clickInDialog(R.id.tv_commit);
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // A user who is logged in but not verified gets the real-name dialog on the same tap, and
        // it opens RealNameAuthenticationActivity.
        loginAsNewUser();
        click(details, R.id.rl_bottom);
        waitUntil(() -> "您还没有实名认证，不能预约该行程".equals(dialogText(R.id.tv_content)));
        clickInDialog(R.id.tv_commit);
        next(details, RealNameAuthenticationActivity.class);

        // Once the user is verified, the missing boarding station is reported first. After station
        // 1 is picked, the missing alighting station is reported.
        Profile.verify(app.uuid);
        click(details, R.id.rl_bottom);
        waitForToast("请选择上车点");
        clickRow(list(root(details), R.id.recyclerview, 5), 1, 0);
        click(details, R.id.rl_bottom);
        waitForToast("请选择下车点");
    }

    @Test
    public void aPassengerIsCountedOnceAndTheTotalFollowsTheList() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        ShuttleBusDetailsActivity details = details();
        pickDay(details, 2);
        // Committing without a passenger is refused with 请添加乘车人.
        FillInAnOrderActivity fill = orderForm(details, 0, 4);
        click(fill, R.id.tv_commit);
        waitForToast("请添加乘车人");
        // The same contact added twice gives one passenger. The total is 60, the fare for one
        // passenger from station 0 to station 4.
        addPassenger(fill);
        addPassenger(fill);
        assertEquals("60", text(fill, R.id.tv_price));
        RecyclerView passengers = list(root(fill), R.id.recyclerview, 1);
        assertEquals(1, passengers.getAdapter().getItemCount());
        // Deleting the passenger drops the total to 0. No order exists, because the form was never
        // committed with a passenger.
        clickRow(passengers, 0, R.id.tv_delete);
        assertEquals("0", text(fill, R.id.tv_price));
        assertNull(Shuttle.lastOrder(app.uuid));
    }

    @Test
    public void aClosedPayScreenNoLongerOpensTheSuccessScreen() {
        // The pay screen is built directly. While it lives, a posted WEIXINPAY_OK event opens
        // SuccessfulPaymentActivity.
        Intent intent = new Intent().putExtra("price", "55").putExtra("list", new ArrayList<>());
        ActivityController<PlaceOrderBusActivity> pay = Robolectric.buildActivity(PlaceOrderBusActivity.class, intent).setup();
        EventBus.getDefault().post(new StateType(SateMsg.WEIXINPAY_OK));
        assertEquals(SuccessfulPaymentActivity.class.getName(), shadowOf(pay.get()).getNextStartedActivity().getComponent().getClassName());
        // After destroy, the same event starts nothing. getNextStartedActivity removes the intent
        // it returns, so the earlier call cleared the first start and the null here concerns only
        // the second post.
        pay.pause().stop().destroy();
        EventBus.getDefault().post(new StateType(SateMsg.WEIXINPAY_OK));
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
    }

    @Test
    public void theDateStripOfASundayHoldsThatSunday() {
        Calendar sunday = Calendar.getInstance();
        sunday.set(2026, Calendar.DECEMBER, 13);
        // With offset 0 the strip starts on the given Sunday itself: index 0 is that day and index
        // 13 is the Saturday thirteen days later.
        List<Date> strip = DateAdapter.getWeek(sunday.getTime(), 0);
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        assertEquals("12-13 12-26", day.format(strip.get(0)) + " " + day.format(strip.get(13)));
    }

    @Test
    public void searchNeedsAPlaceAndSaysWhenNoBusMatches() throws Exception {
        MainActivity main = launch();
        // With both fields empty the search is refused and no screen opens.
        click(main, R.id.rl_search);
        waitForToast("请至少输入一个地点");
        assertNull(shadowOf(main).getNextStartedActivity());
        // A stop alone is enough to search. With no bus to 北京, the list screen shows tv_null.
        type(main, R.id.et_stop, "北京");
        click(main, R.id.rl_search);
        BusListActivity buses = next(main, BusListActivity.class);
        waitUntil(() -> buses.findViewById(R.id.tv_null).isShown());
    }

    @Test
    public void aRouteRequestNeedsALocatedCityTwoPlacesAndATime() throws Exception {
        loginAsNewUser();
        IWantToOrderActivity want = Robolectric.buildActivity(IWantToOrderActivity.class).setup().get();
        click(want, R.id.tv_public);
        // Publishing checks the starting point first.
        waitForToast("请输入出发点");
        click(want, R.id.rl1);
        type(next(want, SelectAddressActivity.class), R.id.et_search, "遵义站");
        // Searching for a place while no city is located shows the location failure toast.
        waitForToast("定位失败，无法获取所在城市，请稍后重试");
        // Setting app.city lets the search work.
        app.city = "遵义市";
        pickPlace(want, R.id.rl1, "遵义站");
        // A destination equal to the starting point is refused.
        pickPlace(want, R.id.rl2, "遵义站");
        click(want, R.id.tv_public);
        waitForToast("目的地不能与出发地相同");
        pickPlace(want, R.id.rl2, "丁字口");
        // After the two places, the time is checked, and the screen stays open through every
        // refusal.
        click(want, R.id.tv_public);
        waitForToast("请选择出发时间");
        assertFalse(want.isFinishing());
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Lays the view out on a 1080-pixel-wide screen. */
    private static boolean lay(View view) {
        // The height is at most 1920 and the layout uses the measured height. The method returns
        // true so it can stand before another check joined with && inside a waitUntil condition.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return true;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // RecyclerView binds rows only during layout, so each poll lays the list out again. The
        // view holder stays null until that position is bound.
        waitUntil(() -> lay(list) && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) throws Exception {
        // The view with the given id must be a TextView inside that row.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) throws Exception {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Gives today plus the given number of days as yyyy-MM-dd in the default zone. Calendar.add
     * rolls over month ends, so day(1) on a month's last day gives the first of the next month.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Types in the field and picks the first suggestion, which must be this name. */
    private static void pickSuggestion(MainActivity main, int field, String typed, String name) throws Exception {
        // The suggestions count as fresh when the adapter is a different instance from the one
        // before typing.
        RecyclerView suggestions = main.findViewById(R.id.recyclerview2);
        RecyclerView.Adapter before = suggestions.getAdapter();
        type(main, field, typed);
        waitUntil(() -> suggestions.getAdapter() != before);
        assertEquals(name, rowText(suggestions, 0, R.id.tv_number));
        clickRow(suggestions, 0, 0);
        // Picking a suggestion hides the list and copies the name into the field.
        assertFalse(suggestions.isShown());
        assertEquals(name, text(main, field));
    }

    /** The departure 遵义→贵阳 07:30 from the hot lines, once its date strip shows. */
    private ShuttleBusDetailsActivity details() throws Exception {
        MainActivity main = launch();
        // Row 0 of the hot lines and row 0 of its timetable lead to the details. The flipper gains
        // its grid once the date strip is built, so waiting for a child keeps pickDay from reading
        // an empty flipper.
        clickRow(list(root(main), R.id.recyclerview, 4), 0, 0);
        HomeToTimeTableActivity table = next(main, HomeToTimeTableActivity.class);
        clickRow(list(root(table), R.id.recyclerview, 3), 0, 0);
        ShuttleBusDetailsActivity details = next(table, ShuttleBusDetailsActivity.class);
        waitUntil(() -> ((ViewFlipper) details.findViewById(R.id.flipper1)).getChildCount() > 0);
        return details;
    }

    /** Taps the cell of today + days in the date strip; gives the cell. */
    private static View pickDay(ShuttleBusDetailsActivity details, int days) {
        GridView grid = (GridView) ((ViewFlipper) details.findViewById(R.id.flipper1)).getCurrentView();
        DateAdapter dates = (DateAdapter) grid.getAdapter();
        int i = 0;
        // A linear search over the strip's dates in the same yyyy-MM-dd form. For a day outside
        // the strip, i runs past the list and get throws.
        while (!day(days).equals(new SimpleDateFormat("yyyy-MM-dd").format(dates.getCurrentDateList().get(i)))) {
            i++;
        }
        // The click goes through a freshly built cell for position i, and i serves as both
        // position and id.
        grid.performItemClick(dates.getView(i, null, grid), i, i);
        assertEquals(day(days), text(details, R.id.busdetail_time_tv));
        // The cell is built again after the click, so it reflects the adapter's state after the
        // selection.
        return dates.getView(i, null, grid);
    }

    /** Picks the boarding and alighting stations and books: the order form. */
    private static FillInAnOrderActivity orderForm(ShuttleBusDetailsActivity details, int on, int off) throws Exception {
        RecyclerView stations = list(root(details), R.id.recyclerview, 5);
        // The first tap sets the boarding station and the second sets the alighting station.
        // rl_bottom opens the form only when both are set.
        clickRow(stations, on, 0);
        clickRow(stations, off, 0);
        click(details, R.id.rl_bottom);
        return next(details, FillInAnOrderActivity.class);
    }

    /** Picks the user's contact 张三 in ContactsActivity, adding the contact first when there is none. */
    private static void addPassenger(FillInAnOrderActivity fill) throws Exception {
        click(fill, R.id.iv_add);
        ContactsActivity contacts = next(fill, ContactsActivity.class);
        RecyclerView rows = list(root(contacts), R.id.recyclerview, 0);
        // With no contacts yet, 张三 is added through AddContactsActivity. The test waits for that
        // screen to finish, leaves the contacts screen and calls itself again, and the second call
        // finds the contact and picks it.
        if (rows.getAdapter().getItemCount() == 0) {
            click(contacts, R.id.tv_add);
            AddContactsActivity add = next(contacts, AddContactsActivity.class);
            type(add, R.id.et_name, "张三");
            type(add, R.id.et_phone, "13800138000");
            type(add, R.id.et_card, "520102199001011234");
            click(add, R.id.tv_commit);
            waitUntil(add::isFinishing);
            click(contacts, R.id.iv_back);
            addPassenger(fill);
            return;
        }
        clickRow(rows, 0, 0);
        returnTo(fill, contacts);
    }

    /** Books the 07:30 遵义→贵阳 bus of today + days for the logged-in user, unpaid. */
    private void book(int days) throws Exception {
        // The pay screen is left open without paying, so Shuttle.lastOrder then gives this unpaid
        // order.
        ShuttleBusDetailsActivity details = details();
        pickDay(details, days);
        FillInAnOrderActivity fill = orderForm(details, 0, 3);
        addPassenger(fill);
        click(fill, R.id.tv_commit);
        next(fill, PlaceOrderBusActivity.class);
    }

    /** Opens the bus tab's page (0 待付款, 1 已使用, 2 退票) and waits for its list of this many rows. */
    private static RecyclerView page(MyTripActivity trip, int page, int rows) throws Exception {
        ((ViewGroup) ((ViewGroup) trip.findViewById(R.id.tl_3)).getChildAt(0)).getChildAt(page).performClick();
        // The click goes to the page-th tab view in tl_3's first child. FragmentPagerAdapter tags
        // each page fragment as android:switcher:<pager id>:<position>. The pager is laid out on
        // each poll so that it creates the fragment.
        String tag = "android:switcher:" + R.id.vp + ":" + page;
        waitUntil(() -> lay(trip.findViewById(R.id.vp)) && trip.getSupportFragmentManager().findFragmentByTag(tag) != null);
        RecyclerView list = trip.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerview);
        // Waits until the page's list holds exactly the given number of rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Cancels the order of this row, confirming, and waits for the list to hold this many rows. */
    private static void cancel(RecyclerView list, int position, int rows) throws Exception {
        clickRow(list, position, R.id.tv_cancer);
        // The confirmation dialog's tv_cancer reads 坚持取消. Tapping it sends the cancellation, and
        // the list shrinking to the given count shows that it went through.
        waitUntil(() -> "坚持取消".equals(dialogText(R.id.tv_cancer)));
        clickInDialog(R.id.tv_cancer);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Picks the first place the search finds in SelectAddressActivity, opened by this row. */
    private static void pickPlace(IWantToOrderActivity want, int rowId, String search) throws Exception {
        click(want, rowId);
        SelectAddressActivity select = next(want, SelectAddressActivity.class);
        // Typing fills the results. Row 0 is picked, and the test returns to the request screen.
        type(select, R.id.et_search, search);
        clickRow(list(root(select), R.id.recyclerview, 1), 0, 0);
        returnTo(want, select);
    }
}
