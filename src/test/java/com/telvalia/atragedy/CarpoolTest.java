/*
 * Runs the intercity carpool tab of MainActivity end to end under Robolectric. Each test sets up
 * server state with backend calls or form posts. It then drives the screens: every started
 * activity is followed with next and left again with returnTo, and the shown texts are checked.
 * The private helpers wrap the recurring steps: choosing a line, a boarding point, a time, a rider
 * count or a contact, and waiting for lists and dialogs that fill in asynchronously. Tests share
 * the inherited app object, and the app.uuid set by the login helpers decides whose orders every
 * screen loads.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telvalia.atragedy.activity.CarTrajectoryActivity;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.PublishSuccessfullyActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SuccessfulPaymentActivity;
import com.telvalia.atragedy.activity.pinche.*;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.util.UuidUtil;
import com.telvalia.atragedy.util.Urls;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import backend.Accounts;
import backend.Carpool;
import backend.Profile;

/** The 城际拼车 tab: lines, starting and joining a group, my carpool orders, the StateType events. */
public class CarpoolTest extends AppTest {

    @Test
    public void listsTheLinesAndTheirPoints() throws Exception {
        loginAsNewUser();
        MainActivity main = openTab();
        // row waits for the tab's list to reach two rows and returns the one whose line label
        // matches. The count label next to it is what the tab shows for an untouched group.
        View group = row(carpool(main), 2, R.id.tv_car_line, "贵阳-遵义");
        assertEquals("1/6", text(group, R.id.tv_car_line_number));

        // The line chooser must list five lines before the search button is used. The search for
        // 仁怀 must narrow its own list to exactly one row.
        click(main, R.id.tv_select_address);
        ChooseRoadActivity lines = next(main, ChooseRoadActivity.class);
        row(root(lines), 5, R.id.tv_line, "贵阳 — 安顺");
        click(lines, R.id.search_btn);
        SearchRoadActivity search = next(lines, SearchRoadActivity.class);
        search(search, "仁怀");
        RecyclerView found = list(root(search), R.id.recyclerview, 1);
        assertEquals(1, found.getAdapter().getItemCount());
        // Picking the only hit closes the search screen and then the line screen. returnTo is
        // therefore called innermost first: search back to lines, then lines back to main.
        clickRow(found, 0, 0);
        returnTo(lines, search);
        returnTo(main, lines);
        assertEquals("遵义 — 仁怀", text(main, R.id.tv_select_address));

        // Points are picked by site name, but the address fields then show the site's district
        // rather than the site: 丁字口 shows 红花岗区 and 中枢客运站 shows 仁怀市.
        pickPoint(main, R.id.tv_start_address, "丁字口");
        pickPoint(main, R.id.tv_end_address, "中枢客运站");
        assertEquals("红花岗区", text(main, R.id.tv_start_address));
        assertEquals("仁怀市", text(main, R.id.tv_end_address));
    }

    @Test
    public void startsAGroupAndFindsItInMyOrders() throws Exception {
        // A verified rider with a contact is needed; for a user without real-name verification
        // push_plan opens the authentication dialog instead of the confirm screen.
        verifiedRider();
        MainActivity main = openTab();
        chooseLine(main, "遵义 — 贵阳");
        pickPoint(main, R.id.tv_start_address, "遵义火车站");
        pickPoint(main, R.id.tv_end_address, "贵阳火车站");
        // Twenty-four hours ahead clears the four-hour minimum that
        // checksTheFormAndRefusesASecondTrip exercises.
        pickTime(main, R.id.tv_start_time, 24);
        click(main, R.id.tv_user_number);
        // The option index is zero-based, so index 1 becomes a count of 2.
        pickOption(1);
        assertEquals("2", text(main, R.id.tv_user_number));
        click(main, R.id.push_plan);
        ConfirmTripActivity confirm = next(main, ConfirmTripActivity.class);
        assertEquals("2人", text(confirm, R.id.tv_number));
        assertEquals("红花岗区", text(confirm, R.id.tv_start));
        // pickTime returns the text it expects the field to show. Picking again on the confirm
        // screen, 48 hours ahead, checks that this screen's own time row replaces the time carried
        // over from the tab.
        assertEquals(pickTime(confirm, R.id.rl_time, 48), text(confirm, R.id.tv_time));
        pickContact(confirm);
        click(confirm, R.id.tv_commit);
        PublishSuccessfullyActivity done = next(confirm, PublishSuccessfullyActivity.class);
        click(done, R.id.tv_order);
        // Page 0 of my carpool orders must show one row after a pull to refresh. Its route label
        // and price come from the group just published.
        View order = tab(next(done, MyFellowOrderCarActivity.class), 0, 1).getChildAt(0);
        assertEquals("遵义-贵阳", text(order, R.id.tv1));
        assertEquals("¥120.00", text(order, R.id.tv4));
    }

    @Test
    public void joinsAGroupThatBothRidersThenSeeInTheirOrders() throws Exception {
        // The owner is a second account, so the group already exists before the logged-in rider
        // ever opens the tab.
        String owner = Accounts.addUser(newPhone(), "abc123");
        startGroup(owner, "4", "5", 1);
        verifiedRider();
        MainActivity main = openTab();
        click(main, R.id.tv_tong_user);
        FellowTravelerListActivity all = next(main, FellowTravelerListActivity.class);
        row(root(all), 1, R.id.tv_car_line, "遵义-桐梓");
        click(all, R.id.iv_tong_search);
        SearchFellwTravlerListActivity search = next(all, SearchFellwTravlerListActivity.class);
        search(search, "桐梓");
        View group = row(root(search), 1, R.id.tv_car_line, "遵义-桐梓");
        // Before joining, the group's count reads 1/4; after this rider joins with 2 people it
        // reads 3/4.
        assertEquals("1/4", text(group, R.id.tv_car_line_number));
        // The join button sits inside the row, so it is clicked on the row view rather than
        // through an activity id.
        group.findViewById(R.id.un_join).performClick();

        AddConfirmTripActivity join = next(search, AddConfirmTripActivity.class);
        assertEquals("5座", text(join, R.id.car_type_value));
        pickContact(join);
        click(join, R.id.tv_commit);
        // Submitting without a rider count only toasts. The latest dialog must not be showing, so
        // no loading dialog is left up after the refusal.
        waitForToast("请选择乘车人数");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(join, R.id.rl_number);
        // The rider-count picker offers three choices for this group.
        assertEquals(3, ((AlertDialog) dialog()).getListView().getCount());
        pickOption(1);
        assertEquals("2人", text(join, R.id.tv_number));
        click(join, R.id.tv_commit);
        next(join, PublishSuccessfullyActivity.class);

        // The tab's list was loaded before the join, so it must be pulled to refresh before the
        // new count and the joined marker can appear.
        main = backToMain();
        pullToRefresh(carpool(main).findViewById(R.id.refreshLayout));
        group = row(carpool(main), 1, R.id.tv_car_line_number, "3/4");
        assertTrue(group.findViewById(R.id.joined).isShown());
        assertEquals("遵义-桐梓", text(tab(myOrders(main), 0, 1).getChildAt(0), R.id.tv1));
        // Switching users means setting app.uuid and saving it with UuidUtil.saveLoginInfo. The
        // fresh MainActivity from backToMain then loads the owner's orders, which must list the
        // same group.
        app.uuid = owner;
        UuidUtil.saveLoginInfo(RuntimeEnvironment.getApplication());
        assertEquals("遵义-桐梓", text(tab(myOrders(backToMain()), 0, 1).getChildAt(0), R.id.tv1));
    }

    @Test
    public void paysAnOrderOnlyWhenThePayServiceSaysSo() throws Exception {
        loginAsNewUser();
        String order = startGroup(app.uuid, "1", "5", 2);
        // After formGroup the order is expected on tab 1 of my orders, which holds orders awaiting
        // payment.
        Carpool.formGroup(order);
        MyFellowOrderCarActivity orders = myOrders(launch());
        clickRow(tab(orders, 1, 1), 0, 0);
        PCPlaceOrderActivity pay = next(orders, PCPlaceOrderActivity.class);
        assertEquals("¥120.0", text(pay, R.id.tv8));
        // With this channel chosen and no result set on PayTask, committing ends in the cancel
        // toast and no screen change.
        click(pay, R.id.rl_wx);
        click(pay, R.id.tv_commit);
        waitForToast("支付取消");
        click(pay, R.id.rl_ali);
        // PayTask.testResult is a static field, so it would carry into later tests. The finally
        // block resets it to null even when the toast wait fails.
        PayTask.testResult = "9000";
        try {
            click(pay, R.id.tv_commit);
            waitForToast("支付成功");
        } finally {
            PayTask.testResult = null;
        }
        SuccessfulPaymentActivity paid = next(pay, SuccessfulPaymentActivity.class);
        assertEquals("成功支付", text(paid, R.id.tv_price));
        // The pay screen stays open under the success screen, so going back returns to it.
        assertFalse(pay.isFinishing());
        // Paying through the app is expected to leave the backend order in status "1".
        assertEquals("1", Carpool.orderStatus(order));

        // The second argument of markPaid sets the channel the details later show: "2" with 支付宝
        // here, "1" with 微信 and "3" with 银联 in the other tests.
        Carpool.markPaid(order, "2");
        click(paid, R.id.tv_back);
        returnTo(pay, paid);
        // Returning from the success screen leaves the pay screen holding RESULT_OK as its result
        // for the orders screen.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        returnTo(orders, pay);
        View unpaid = page(orders, 1);
        // The unpaid page must end up showing its empty view, tv_null, before the paid order is
        // looked for on tab 2.
        waitUntil(() -> unpaid.findViewById(R.id.tv_null).isShown());
        clickRow(tab(orders, 2, 1), 0, 0);
        assertEquals("支付宝", text(next(orders, FellowDetailsActivity.class), R.id.tv11));
    }

    @Test
    public void showsAnOrderItsRouteAndTakesItsRating() throws Exception {
        loginAsNewUser();
        String order = startGroup(app.uuid, "1", "5", 1);
        Carpool.formGroup(order);
        Carpool.markPaid(order, "1");
        // assignDriver gives the order a plate, a driver name and a phone. The details screen
        // shows the phone with its middle four digits masked, after two spaces.
        Carpool.assignDriver(order, "贵C·A1234", "张师傅", "13985009999");
        MyFellowOrderCarActivity orders = myOrders(launch());
        clickRow(tab(orders, 3, 1), 0, 0);
        FellowDetailsActivity details = next(orders, FellowDetailsActivity.class);
        assertEquals("贵C·A1234", text(details, R.id.tv2));
        assertEquals("张师傅  139****9999", text(details, R.id.tv3));
        assertEquals("微信", text(details, R.id.tv11));
        // The route screen's markers must sit at the aboard_loc and debus_loc that startGroup
        // posted.
        assertRoute(details);

        // depart then finish moves the order onto tab 5, the finished tab, where its row shows an
        // evaluate button.
        Carpool.depart(order);
        Carpool.finish(order);
        RecyclerView finished = tab(orders, 5, 1);
        // The third argument to clickRow targets the tv5 button inside row 0 rather than the row
        // itself.
        clickRow(finished, 0, R.id.tv5);
        FellowEvaluateActivity rate = next(orders, FellowEvaluateActivity.class);
        // Validation runs in order: a missing rating is reported first, then missing text.
        click(rate, R.id.tv_commit);
        waitForToast("请先打分");
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        click(rate, R.id.tv_commit);
        waitForToast("请输入评价内容");
        type(rate, R.id.et_content, "司机准时，车很干净");
        click(rate, R.id.tv_commit);
        // On success the rating screen finishes itself. After that the row's evaluate button must
        // disappear, and tapping the row opens the read-only rating.
        waitUntil(rate::isFinishing);
        returnTo(orders, rate);
        waitUntil(() -> !finished.getChildAt(0).findViewById(R.id.tv5).isShown());
        clickRow(finished, 0, 0);
        FellowEvaluateDetailActivity rated = next(orders, FellowEvaluateDetailActivity.class);
        assertEquals("司机准时，车很干净", text(rated, R.id.et_content));
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.rating)).getRating(), 0);
        assertRoute(rated);
    }

    @Test
    public void stateEventsReachTheTabAndOnlyLivePaymentScreens() throws Exception {
        loginAsNewUser();
        MainActivity main = openTab();
        // The list must have at least its two rows before their count is taken as the baseline.
        int before = list(carpool(main), R.id.recyclerview, 2).getAdapter().getItemCount();
        // The group belongs to a different account, so it only reaches this already-loaded tab
        // through the event below.
        startGroup(Accounts.addUser(newPhone(), "abc123"), "3", "7", 1);
        // Posting GETLIST_CAR_LIST_LINE on the default EventBus is expected to make the tab
        // reload, so the list must reach exactly one more row.
        EventBus.getDefault().post(new StateType(SateMsg.GETLIST_CAR_LIST_LINE));
        list(carpool(main), R.id.recyclerview, before + 1);

        String order = startGroup(app.uuid, "1", "5", 1);
        Carpool.formGroup(order);
        MyFellowOrderCarActivity orders = myOrders(main);
        clickRow(tab(orders, 1, 1), 0, 0);
        // The pay screen is built from the intent the orders screen started, through an
        // ActivityController. This lets the test destroy it later.
        ActivityController<PCPlaceOrderActivity> pay = Robolectric.buildActivity(PCPlaceOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup();
        // A WEIXINPAY_OK event must make the live pay screen open SuccessfulPaymentActivity
        // without any click.
        EventBus.getDefault().post(new StateType(SateMsg.WEIXINPAY_OK));
        assertEquals("成功支付", text(next(pay.get(), SuccessfulPaymentActivity.class), R.id.tv_price));
        // After destroy, the same event must start nothing from that screen. So only live payment
        // screens react.
        pay.destroy();
        EventBus.getDefault().post(new StateType(SateMsg.WEIXINPAY_OK));
        assertNull(shadowOf(pay.get()).getNextStartedActivity());
    }

    @Test
    public void promptsWhoIsLoggedOutOrUnverified() throws Exception {
        // No login has happened yet, so both push_plan and the fellow-traveller button must show
        // the login prompt.
        MainActivity main = openTab();
        click(main, R.id.push_plan);
        assertEquals("您还没有登录，不能预约该行程", prompt());
        // tv_commit in the prompt leads to LoginActivity. In the second prompt, tv_cancer only
        // dismisses it.
        clickInDialog(R.id.tv_commit);
        next(main, LoginActivity.class);
        click(main, R.id.tv_tong_user);
        assertEquals("您还没有登录，不能进行操作!", prompt());
        clickInDialog(R.id.tv_cancer);

        // Logging in while main stays open. The user is not verified, so both publishing and
        // joining a group open the dialog that holds ll_authent.
        loginAsNewUser();
        click(main, R.id.push_plan);
        dialogWith(R.id.ll_authent);
        clickInDialog(R.id.tv_commit);
        next(main, RealNameAuthenticationActivity.class);
        row(carpool(main), 1, R.id.tv_car_line, "贵阳-遵义").findViewById(R.id.un_join).performClick();
        dialogWith(R.id.ll_authent);
        clickInDialog(R.id.tv_commit);
        next(main, RealNameAuthenticationActivity.class);
    }

    @Test
    public void checksTheFormAndRefusesASecondTrip() throws Exception {
        verifiedRider();
        // This open trip of the user's own is what makes the final commit be refused.
        startGroup(app.uuid, "3", "5", 1);
        MainActivity main = openTab();
        click(main, R.id.push_plan);
        waitForToast("请选择线路");
        chooseLine(main, "遵义 — 贵阳");
        pickTime(main, R.id.tv_start_time, 24);
        // Choosing another line after the time clears the points and the time. The later toasts
        // ask for the boarding point and then the time again.
        chooseLine(main, "遵义 — 仁怀");
        click(main, R.id.push_plan);
        waitForToast("请选择上车点");
        pickPoint(main, R.id.tv_start_address, "丁字口");
        pickPoint(main, R.id.tv_end_address, "中枢客运站");
        click(main, R.id.push_plan);
        waitForToast("请选出发时间");
        // Three hours ahead is below the four-hour minimum and is refused with a toast.
        pickTime(main, R.id.tv_start_time, 3);
        waitForToast("时间选择4小时以后的时间");
        pickTime(main, R.id.tv_start_time, 24);
        click(main, R.id.push_plan);
        waitForToast("请选择乘车人数");
        click(main, R.id.tv_user_number);
        // Index 0 is one rider.
        pickOption(0);

        click(main, R.id.push_plan);
        ConfirmTripActivity confirm = next(main, ConfirmTripActivity.class);
        pickContact(confirm);
        click(confirm, R.id.tv_commit);
        assertEquals("您有一个行程未完成，不能预约新的行程", prompt());
        clickInDialog(R.id.tv_commit);
        // With app.uuid empty the app treats the user as logged out. Tapping rl_start on the open
        // confirm screen must then prompt for login.
        app.uuid = "";
        click(confirm, R.id.rl_start);
        assertEquals("您还没有登录，不能进行操作!", prompt());
        clickInDialog(R.id.tv_commit);
        next(confirm, LoginActivity.class);
    }

    @Test
    public void showsARefundAndItsFee() throws Exception {
        loginAsNewUser();
        String order = startGroup(app.uuid, "3", "5", 1);
        Carpool.formGroup(order);
        Carpool.markPaid(order, "3");
        // The refund's second argument is expected to appear as the fee, ¥5.0, in tv_shouxu.
        Carpool.refund(order, "5");
        MyFellowOrderCarActivity orders = myOrders(launch());
        RecyclerView refunds = tab(orders, 6, 1);
        assertEquals("¥30.00", text(refunds.getChildAt(0), R.id.tv4));
        clickRow(refunds, 0, 0);
        FellowDetailsActivity details = next(orders, FellowDetailsActivity.class);
        assertEquals("¥30.00", text(details, R.id.tv12));
        assertEquals("¥5.0", text(details, R.id.tv_shouxu));
        assertEquals("银联", text(details, R.id.tv_style));
        // Refunded orders hide the route entry, tv13.
        assertFalse(details.findViewById(R.id.tv13).isShown());
    }

    /** MainActivity with the 城际拼车 tab shown. */
    private MainActivity openTab() {
        MainActivity main = launch();
        click(main, R.id.rb_carpool);
        return main;
    }

    private static void chooseLine(MainActivity main, String name) throws Exception {
        // The line chooser must list five lines. The line is then clicked by its exact label, so
        // the label must match the row text, spaces and dash included.
        click(main, R.id.tv_select_address);
        ChooseRoadActivity lines = next(main, ChooseRoadActivity.class);
        row(root(lines), 5, R.id.tv_line, name).performClick();
        returnTo(main, lines);
    }

    private static void pickPoint(MainActivity main, int field, String site) throws Exception {
        // field picks which of the two address rows is filled; the point screen must list one site
        // before the named one is clicked.
        click(main, field);
        FellowTravelerBusDetailsActivity points = next(main, FellowTravelerBusDetailsActivity.class);
        row(root(points), 1, R.id.tv_site, site).performClick();
        returnTo(main, points);
    }

    /** Picks the time this many hours from now in the picker this field opens; gives it as shown. */
    private static String pickTime(Activity screen, int field, int hours) throws Exception {
        click(screen, field);
        AlertDialog picker = (AlertDialog) dialog();
        // The custom view's first child holds the wheels, DatePicker first and TimePicker second;
        // the casts fail if that order changes.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        Calendar time = Calendar.getInstance();
        // Calendar.add rolls the day, month and year as needed. For example, 22:30 plus 3 hours is
        // 01:30 on the next day, which is why the date wheel is set too.
        time.add(Calendar.HOUR_OF_DAY, hours);
        ((DatePicker) wheels.getChildAt(0)).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE));
        ((TimePicker) wheels.getChildAt(1)).setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) wheels.getChildAt(1)).setCurrentMinute(time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // Minute precision, in the same pattern the time fields show, so the seconds of the
        // current moment drop out.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
    }

    private static void pickOption(int index) throws Exception {
        AlertDialog picker = (AlertDialog) dialog();
        // Only the checked item is set; the positive button then reads it, so index must be within
        // the list's count.
        picker.getListView().setItemChecked(index, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    private static void pickContact(Activity confirm) throws Exception {
        click(confirm, R.id.tv_add);
        ContactsActivity contacts = next(confirm, ContactsActivity.class);
        // The contacts list must show one row, the contact verifiedRider posted, and the first row
        // is taken.
        clickRow(list(root(contacts), R.id.recyclerview, 1), 0, 0);
        returnTo(confirm, contacts);
        assertEquals("李明", text(confirm, R.id.tv_name));
    }

    /** Types the keys into the search field and presses Enter. */
    private static void search(Activity screen, String keys) {
        type(screen, R.id.search, keys);
        // Only an ACTION_DOWN of Enter is sent; that alone is expected to start the search.
        screen.findViewById(R.id.search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** 我的 → 我的拼车. */
    private static MyFellowOrderCarActivity myOrders(MainActivity main) throws Exception {
        click(main, R.id.rb_mine);
        // The mine tab must be selected first so that its carpool-orders row can be clicked.
        click(main, R.id.rl_carpool);
        return next(main, MyFellowOrderCarActivity.class);
    }

    /** The page of the tab at this position, once the tabs are there. */
    private static View page(MyFellowOrderCarActivity orders, int position) throws Exception {
        // The pager only exists once the orders screen has loaded its tabs, so the wait comes
        // before setCurrentItem.
        waitUntil(() -> orders.findViewById(R.id.vp).isShown());
        ((ViewPager) orders.findViewById(R.id.vp)).setCurrentItem(position);
        waitUntil(() -> true);
        // The tag follows the android:switcher:<pager id>:<position> pattern that
        // FragmentPagerAdapter gives its fragments. If the page was never created, the lookup
        // returns null and this call throws.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position).getView();
    }

    /** The tab's list, pulled to refresh, once it shows this many rows, laid out. */
    private static RecyclerView tab(MyFellowOrderCarActivity orders, int position, int rows) throws Exception {
        View page = page(orders, position);
        // Pulling to refresh reloads the page after backend changes made after the fragment first
        // loaded.
        pullToRefresh(page.findViewById(R.id.refreshLayout));
        RecyclerView list = list(page, R.id.recyclerview, rows);
        // Laying out binds every row, so getChildAt can reach rows beyond the first.
        layout(list);
        return list;
    }

    /** 行车轨迹 from this screen: a start and an end marker at the order's points. */
    private static void assertRoute(Activity from) throws Exception {
        // tv13 is the route entry on both detail screens that call this.
        click(from, R.id.tv13);
        CarTrajectoryActivity route = next(from, CarTrajectoryActivity.class);
        List<?> overlays = ((MapView) route.findViewById(R.id.bmapView)).getMap().getOverlays();
        // Overlay 0 is the start marker and overlay 1 the end marker. The expected values are
        // startGroup's locations with longitude and latitude swapped back.
        LatLng start = ((Marker) overlays.get(0)).getPosition();
        LatLng end = ((Marker) overlays.get(1)).getPosition();
        assertEquals(27.6853, start.latitude, 1e-9);
        assertEquals(106.9251, start.longitude, 1e-9);
        assertEquals(26.5652, end.latitude, 1e-9);
        assertEquals(106.7093, end.longitude, 1e-9);
    }

    /** The row whose view of this id shows this text, once root's list has that many rows. */
    private static View row(View root, int rows, int id, String text) throws Exception {
        RecyclerView list = list(root, R.id.recyclerview, rows);
        // A one-element array lets the lambda store a result while the local stays effectively
        // final.
        View[] found = new View[1];
        waitUntil(() -> {
            // Re-laid out on every poll, because rows bound after the list changes are not
            // children until layout runs.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every child is checked and a later match overwrites an earlier one, so with
                // duplicate texts the last row wins.
                if (text.equals(text(list.getChildAt(i), id))) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog shown last, once it holds this view. */
    private static Dialog dialogWith(int id) throws Exception {
        // The dialog must be both showing and hold the id. An earlier dialog without that view,
        // such as a loading one, does not satisfy the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the prompt (dialog_common) shown last. */
    private static String prompt() throws Exception {
        return ((TextView) dialogWith(R.id.tv_content).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Lays out every row of the list. */
    private static void layout(RecyclerView list) {
        // Width is exact and height unspecified, so every row is measured and laid out rather than
        // only those fitting a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The 城际拼车 tab's view, added after the first tab's. */
    private static View carpool(MainActivity main) {
        // Index 1 of fl_content is the carpool tab's view; the fixed index holds only while it is
        // added second.
        return ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(1);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Logs in as a new user whose real name passed, with one contact (李明). */
    private static void verifiedRider() throws Exception {
        loginAsNewUser();
        // Verification comes before the contact post, and the contact is what pickContact expects
        // as the first row.
        Profile.verify(app.uuid);
        post(Urls.addUserContact, "userid", app.uuid, "name", "李明", "phone", "13985001234",
                "identity_card", "52010219900101123X");
    }

    /**
     * The user (verified here) starts a group on the line for tomorrow, from 遵义火车站 to 贵阳火车站,
     * as ConfirmTripActivity posts it; gives the order's id.
     */
    private static String startGroup(String uid, String line, String seats, int riders) throws Exception {
        Profile.verify(uid);
        // depart is Unix seconds one day ahead (24 × 3600 = 86400). Each location is given as
        // longitude,latitude.
        post(Urls.creatNewCarPool, "lid", line, "uid", uid, "seats", seats, "nums", String.valueOf(riders),
                "contname", "王芳", "contphone", "13985004321",
                "depart", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600),
                "aboard", "遵义火车站", "aboard_loc", "106.9251,27.6853", "debus", "贵阳火车站", "debus_loc", "106.7093,26.5652");
        // The id is read back with lastOrder, so this must be the user's newest order when called.
        return Carpool.lastOrder(uid);
    }

    /** Setup through the stand-in's endpoint, as the app posts the form. */
    private static void post(String url, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // pairs alternates names and values, so an odd count throws on the missing value. Only
        // values are URL-encoded: "b", "x y" becomes b=x+y.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner answer = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body. The answer must start with a
            // JSON object whose first key is code with value 200.
            assertTrue(answer.useDelimiter("\\A").next().startsWith("{\"code\":200"));
        }
    }
}
