/*
 * Runs the charter tab under Robolectric with native graphics: banner pictures, the request form
 * and its checks, the confirm screen, my charter trips, trip details with the route map, and
 * evaluation. Setup uses backend.Charter and Profile calls plus OkHttp form posts whose JSON code
 * must be 200. The UI is then driven with the inherited launch, click, next and returnTo helpers
 * and polled with waitUntil. Place search depends on app.city, which tests set before each pick
 * and forgetCity clears afterwards. Trips belong to app.uuid, so every setup call must follow the
 * login.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.telvalia.atragedy.activity.CarTrajectoryActivity;
import com.telvalia.atragedy.activity.ConfirmStrokeActivity;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.DetailsActivity;
import com.telvalia.atragedy.activity.EvaluateActivity;
import com.telvalia.atragedy.activity.EvaluateDetailActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MyCharteredCarActivity;
import com.telvalia.atragedy.activity.PublishSuccessfullyActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SelectAddressActivity;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import backend.Charter;
import backend.Profile;
import backend.Server;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The 包车 tab: its banner, the charter request, the user's charter trips and their evaluation. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharterTest extends AppTest {

    /**
     * The same coordinates addTrip posts as strings (27.721 and 106.9456, 26.626 and 106.686), so
     * the map positions must compare equal.
     */
    private static final LatLng ZUNYI = new LatLng(27.7210, 106.9456);
    private static final LatLng GUIYANG = new LatLng(26.6260, 106.6860);

    @Test
    public void bannerShowsThePicturesTheServerLists() throws Exception {
        MainActivity main = openTab();
        Banner banner = main.findViewById(R.id.banner);
        // Expected colours are RGB without alpha, one per banner page, in order.
        int[] colours = {0x2D8CF0, 0xF5A623, 0x7ED321};
        // The banner must hold one child per picture before each one is sampled.
        waitUntil(() -> banner.getChildCount() == colours.length);
        for (int i = 0; i < colours.length; i++) {
            ImageView page = (ImageView) banner.getChildAt(i);
            waitUntil(() -> page.getDrawable() != null);
            // Drawing into a 1×1 bitmap samples a single pixel. The mask also drops alpha; for
            // example, 0xF5A623 masks to 0xF0A420.
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            page.getDrawable().setBounds(0, 0, 1, 1);
            page.getDrawable().draw(new Canvas(pixel));
            // Glide decodes in RGB 565: compare the bits that keeps.
            assertEquals(colours[i] & 0xF8FCF8, pixel.getPixel(0, 0) & 0xF8FCF8);
        }
    }

    @Test
    public void requestsACharterThroughToMyTrips() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        addContact();
        MainActivity main = openTab();
        // request fills the tab's form and submits it; the confirm screen must then carry over the
        // places and the 3 people.
        ConfirmStrokeActivity confirm = request(main);
        assertEquals("遵义站", text(confirm, R.id.tv_start));
        assertEquals("贵阳北站", text(confirm, R.id.tv_stop));
        assertEquals("3人", text(confirm, R.id.tv_number));
        // pickTime returns the Calendar it chose. TimeUtils.getTime2 formats those milliseconds so
        // the text can be compared with both the confirm screen and the details screen.
        String at = TimeUtils.getTime2(pickTime(confirm, 5).getTime());
        assertEquals(at, text(confirm, R.id.tv_time));
        // The count changed on the confirm screen, 4, is what the details must show, not the 3
        // from the tab.
        pickNumber(confirm, 4);
        click(confirm, R.id.tv_commit);
        // A contact is required before commit; the check comes after the other fields are valid.
        waitForToast("请选择联系人");
        pickContact(confirm);
        click(confirm, R.id.tv_commit);

        PublishSuccessfullyActivity done = next(confirm, PublishSuccessfullyActivity.class);
        click(done, R.id.tv_order);
        MyCharteredCarActivity trips = next(done, MyCharteredCarActivity.class);
        RecyclerView rows = list(trips.getWindow().getDecorView(), R.id.recyclerview, 1);
        clickRow(rows, 0, 0);
        DetailsActivity details = next(trips, DetailsActivity.class);
        // The details load asynchronously, so the wait is on a field that only the loaded trip
        // fills.
        waitUntil(() -> "4人".equals(text(details, R.id.tv10)));
        assertEquals(at, text(details, R.id.tv6));
        assertEquals("遵义站", text(details, R.id.tv7));
        assertEquals("贵阳北站", text(details, R.id.tv8));
        // Contact name and phone are joined with two spaces.
        assertEquals("张三  13800138000", text(details, R.id.tv9));
    }

    @Test
    public void showsMyTripsDetailsAndTheRoute() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        addTrip();
        // Plate, driver, phone and price are set on the user's trip; finishTrip then makes the
        // route and evaluation entries available.
        Charter.assignDriver(app.uuid, "贵C12345", "李师傅", "13912345678", "380.00");
        Charter.finishTrip(app.uuid);
        MyCharteredCarActivity trips = openMyTrips();
        RecyclerView rows = list(trips.getWindow().getDecorView(), R.id.recyclerview, 1);
        // Start and end are joined with a full-width hyphen; the price comes from assignDriver
        // with a ¥ prefix.
        assertEquals("遵义站－贵阳北站", text(row(rows, 0), R.id.tv1));
        assertEquals("¥380.00", text(row(rows, 0), R.id.tv4));
        clickRow(rows, 0, 0);

        DetailsActivity details;
        // The server is slow to answer: 去评价, tapped before the trip has come, does nothing.
        synchronized (Server.class) {
            details = next(trips, DetailsActivity.class);
            click(details, R.id.tv14);
        }
        // The early tap on tv14 must start no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
        waitUntil(() -> "贵C12345".equals(text(details, R.id.tv1)));
        assertEquals("李师傅", text(details, R.id.tv2));
        // The driver's phone shows with its middle four digits masked.
        assertEquals("139****5678", text(details, R.id.tv3));
        assertEquals("包车", text(details, R.id.tv5));
        assertEquals("2人", text(details, R.id.tv10));
        click(details, R.id.tv13);
        CarTrajectoryActivity route = next(details, CarTrajectoryActivity.class);
        BaiduMap map = ((MapView) route.findViewById(R.id.bmapView)).getMap();
        // Three overlays: the start marker, the end marker and a polyline through exactly those
        // two points.
        assertEquals(3, map.getOverlays().size());
        assertEquals(ZUNYI, ((Marker) map.getOverlays().get(0)).getPosition());
        assertEquals(GUIYANG, ((Marker) map.getOverlays().get(1)).getPosition());
        assertEquals(Arrays.asList(ZUNYI, GUIYANG), ((Polyline) map.getOverlays().get(2)).getPoints());
        LatLng centre = map.getMapStatus().target;
        // The map centres on the midpoint: (27.7210 + 26.6260) / 2 = 27.1735 latitude and
        // (106.9456 + 106.6860) / 2 = 106.8158 longitude.
        assertEquals((ZUNYI.latitude + GUIYANG.latitude) / 2, centre.latitude, 1e-9);
        assertEquals((ZUNYI.longitude + GUIYANG.longitude) / 2, centre.longitude, 1e-9);
    }

    @Test
    public void evaluatesAFinishedTripAndShowsTheEvaluation() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        addTrip();
        Charter.assignDriver(app.uuid, "贵C12345", "李师傅", "13912345678", "380.00");
        Charter.finishTrip(app.uuid);
        MyCharteredCarActivity trips = openMyTrips();
        RecyclerView rows = list(trips.getWindow().getDecorView(), R.id.recyclerview, 1);
        // tv5 inside the first row is the evaluate button, present once the trip is finished.
        clickRow(rows, 0, R.id.tv5);
        EvaluateActivity evaluate = next(trips, EvaluateActivity.class);
        click(evaluate, R.id.tv_commit);
        // A missing rating is refused first; here text and rating are both given before the second
        // commit.
        waitForToast("请先打分");
        ((RatingBar) evaluate.findViewById(R.id.rating)).setRating(4);
        type(evaluate, R.id.et_content, "司机准时，车很干净");
        click(evaluate, R.id.tv_commit);
        waitUntil(evaluate::isFinishing);
        returnTo(trips, evaluate);

        // row lays the list out again on each poll, so the hidden evaluate button is seen after
        // the list reloads.
        waitUntil(() -> !row(rows, 0).findViewById(R.id.tv5).isShown());
        clickRow(rows, 0, 0);
        EvaluateDetailActivity shown = next(trips, EvaluateDetailActivity.class);
        // The detail screen loads its rating asynchronously; the wait ends only once it reads 4.
        waitUntil(() -> ((RatingBar) shown.findViewById(R.id.rating)).getRating() == 4);
        assertEquals("司机准时，车很干净", text(shown, R.id.et_content));
        assertEquals("贵C12345", text(shown, R.id.tv1));
    }

    @Test
    public void refusesMissingFieldsAnEarlyTimeAndALoggedOutUser() throws Exception {
        MainActivity main = openTab();
        click(main, R.id.tv_commit);
        waitForToast("请选择出发地");
        // app.city must name the place's city before the address search, or the search looks
        // elsewhere.
        app.city = "遵义市";
        pickPlace(main, R.id.ll_start, "遵义站");
        click(main, R.id.tv_commit);
        waitForToast("请选择目的地");
        app.city = "贵阳市";
        pickPlace(main, R.id.ll_stop, "贵阳北站");
        click(main, R.id.tv_commit);
        waitForToast("请选择出发时间");
        // The server's lead time is 2 hours.
        pickTime(main, 0);
        // A departure zero hours ahead is refused, and the field keeps its placeholder rather than
        // the picked time.
        waitForToast("预约时间需选择离现在时间2小时后");
        assertEquals("请选择出发时间", text(main, R.id.tv_time));
        // Three hours ahead passes the two-hour lead.
        pickTime(main, 3);
        click(main, R.id.tv_commit);
        waitForToast("请选择人数");
        pickNumber(main, 3);

        click(main, R.id.tv_commit);
        // No login happened in this test, so the complete form ends at the login prompt rather
        // than the confirm screen.
        assertEquals("您还没有登录，不能预约该行程", message());
        clickInDialog(R.id.tv_commit);
        next(main, LoginActivity.class);
    }

    @Test
    public void anOpenTripStopsANewRequestAtBothChecks() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        addContact();
        MainActivity main = openTab();
        ConfirmStrokeActivity confirm = request(main);
        pickContact(confirm);
        // Meanwhile a trip is booked from another phone.
        addTrip();
        // The conflicting trip was added after the form was filled, so the check must run on
        // commit rather than on opening the screen.
        click(confirm, R.id.tv_commit);
        assertEquals("您有一个行程未完成，不能预约新的行程", message());
        // The prompt shows no cancel button, only the confirm button.
        assertFalse(dialog().findViewById(R.id.tv_cancer).isShown());
        clickInDialog(R.id.tv_commit);
        // Dismissing the prompt keeps the confirm screen open, so the user is returned to the tab
        // only by the back button.
        assertFalse(confirm.isFinishing());
        click(confirm, R.id.iv_back);

        // The tab's own submit makes the same check. After dismissing, no dialog stays showing and
        // no activity is started.
        click(main, R.id.tv_commit);
        assertEquals("您有一个行程未完成，不能预约新的行程", message());
        clickInDialog(R.id.tv_commit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendsAnUnverifiedUserToRealNameAuthentication() throws Exception {
        loginAsNewUser();
        addContact();
        MainActivity main = openTab();
        ConfirmStrokeActivity confirm = request(main);
        pickContact(confirm);
        // The count of dialogs shown so far marks the index of the next one, the loading dialog
        // shown by commit.
        int shown = ShadowDialog.getShownDialogs().size();
        click(confirm, R.id.tv_commit);
        assertEquals("您还没有实名认证，不能预约该行程", message());
        // The loading dialog of the check is gone.
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
        clickInDialog(R.id.tv_commit);
        next(confirm, RealNameAuthenticationActivity.class);
    }

    @Test
    public void detailsShowOnlyTheDriverDataTheOperatorGave() throws Exception {
        loginAsNewUser();
        Profile.verify(app.uuid);
        addTrip();
        // Name and phone are null, so only the plate is available. The returned trip id is used
        // for the evaluation post below.
        String id = Charter.assignDriver(app.uuid, "贵C12345", null, null, "380.00");
        MyCharteredCarActivity trips = openMyTrips();
        clickRow(list(trips.getWindow().getDecorView(), R.id.recyclerview, 1), 0, 0);
        DetailsActivity details = next(trips, DetailsActivity.class);
        waitUntil(() -> "贵C12345".equals(text(details, R.id.tv1)));
        assertTrue(details.findViewById(R.id.tv1).isShown());
        assertFalse(details.findViewById(R.id.tv2).isShown());
        assertFalse(details.findViewById(R.id.tv3).isShown());
        // Before the trip ends: the fee block, no route and no evaluation.
        assertTrue(details.findViewById(R.id.ll_shouxu).isShown());
        assertFalse(details.findViewById(R.id.tv13).isShown());
        assertFalse(details.findViewById(R.id.tv14).isShown());

        // Finished and rated, the trip's evaluation shows without a phone.
        Charter.finishTrip(app.uuid);
        // A rating of 4.0 with empty text is posted as the app posts it, so the detail screen
        // shows it without going through EvaluateActivity.
        post(Urls.user_trip_evaluate, "id", id, "star", "4.0", "evaluate", "", "type", "1");
        MyCharteredCarActivity rated = openMyTrips();
        clickRow(list(rated.getWindow().getDecorView(), R.id.recyclerview, 1), 0, 0);
        EvaluateDetailActivity shown = next(rated, EvaluateDetailActivity.class);
        waitUntil(() -> ((RatingBar) shown.findViewById(R.id.rating)).getRating() == 4);
        assertEquals("贵C12345", text(shown, R.id.tv1));
        // The phone field is empty, since none was given.
        assertEquals("", text(shown, R.id.tv3));
    }

    /** The picked places set the user's city for the search; the next test starts without one. */
    @After
    public void forgetCity() {
        app.city = "";
    }

    private MainActivity openTab() {
        MainActivity main = launch();
        // rb_chartered selects the charter tab; launch opens a new MainActivity each time.
        click(main, R.id.rb_chartered);
        return main;
    }

    private MyCharteredCarActivity openMyTrips() throws Exception {
        // A fresh MainActivity each time, so the trips list reloads from the server rather than
        // reusing a screen.
        MainActivity main = launch();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_chartered);
        return next(main, MyCharteredCarActivity.class);
    }

    /** Fills the tab's form (遵义站 to 贵阳北站, in three hours, 3 people, 包车) and submits it. */
    private static ConfirmStrokeActivity request(MainActivity main) throws Exception {
        // The city must be switched before each pick because the two places lie in different
        // cities.
        app.city = "遵义市";
        pickPlace(main, R.id.ll_start, "遵义站");
        app.city = "贵阳市";
        pickPlace(main, R.id.ll_stop, "贵阳北站");
        pickTime(main, 3);
        pickNumber(main, 3);
        // ll_baoche chooses the charter type before submitting.
        click(main, R.id.ll_baoche);
        click(main, R.id.tv_commit);
        return next(main, ConfirmStrokeActivity.class);
    }

    /** Searches the place in the user's city and picks the first place found. */
    private static void pickPlace(MainActivity main, int row, String place) throws Exception {
        click(main, row);
        SelectAddressActivity select = next(main, SelectAddressActivity.class);
        // Typing starts the search in app.city; the first result must be the place wanted.
        type(select, R.id.et_search, place);
        clickRow(list(select.getWindow().getDecorView(), R.id.recyclerview, 1), 0, 0);
        returnTo(main, select);
    }

    /** Picks a departure this many hours from now in the time picker that the row opens; gives it. */
    private static Calendar pickTime(Activity host, int hours) throws Exception {
        click(host, R.id.rl_time);
        // picker waits past the loading dialog until the dialog that holds a TimePicker is
        // showing.
        AlertDialog picker = picker(TimePicker.class);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, hours);
        // find searches the dialog's view tree, so this does not depend on where the date and time
        // pickers sit in the layout.
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The returned Calendar still carries the current seconds; callers format it to the shown
        // precision.
        return at;
    }

    private static void pickNumber(Activity host, int people) throws Exception {
        click(host, R.id.rl_number);
        AlertDialog picker = picker(ListView.class);
        // Items are zero-based, so 3 people is index 2, and the row must then read 3人.
        picker.getListView().setItemChecked(people - 1, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(people + "人", text(host, R.id.tv_number));
    }

    /** Picks the user's first contact on the contacts screen. */
    private static void pickContact(ConfirmStrokeActivity confirm) throws Exception {
        click(confirm, R.id.tv_add);
        ContactsActivity contacts = next(confirm, ContactsActivity.class);
        // The list must show one row, the contact that addContact posted.
        clickRow(list(contacts.getWindow().getDecorView(), R.id.recyclerview, 1), 0, 0);
        returnTo(confirm, contacts);
        assertEquals("张三", text(confirm, R.id.tv_name));
    }

    /** The picker dialog (not the loading one before it), once it shows this widget. */
    private static AlertDialog picker(Class<? extends View> widget) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), widget) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last, once it shows one (the loading dialog has none). */
    private static String message() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the root itself first. The first match in child order is returned, and null
        // if nothing in the tree has the type.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row at this position, laid out afresh. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Setup the screens of another area cover: the user's contact 张三, added as the app adds one. */
    private static void addContact() throws Exception {
        // The contact is posted for app.uuid, so a login must come first.
        post(Urls.addUserContact, "userid", app.uuid, "name", "张三", "phone", "13800138000",
                "identity_card", "520302199001011234");
    }

    /** Setup: the user's trip of 2 people from 遵义站 to 贵阳北站 tomorrow, as the app books one. */
    private static void addTrip() throws Exception {
        // number carries its unit, "2人", exactly as the details show it. The departure is Unix
        // seconds one day (86400 s) ahead.
        post(Urls.user_trip_add, "userid", app.uuid, "number", "2人",
                "departure_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400),
                "starting_point_name", "遵义站", "starting_point_latitude", "27.721", "starting_point_longitude", "106.9456",
                "destination_name", "贵阳北站", "destination_latitude", "26.626", "destination_longitude", "106.686",
                "contact_name", "张三", "contact_phone", "13800138000", "contact_identity_card", "520302199001011234");
    }

    /** Setup: posts to the stand-in as the app does; the answer must be a success. */
    private static void post(String url, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            // params alternates names and values; an odd count throws on the missing value.
            // FormBody encodes both names and values.
            form.add(params[i], params[i + 1]);
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The response is closed by try-with-resources. A body without code makes getInteger
            // return null, and the int cast then throws.
            assertEquals(200, (int) JSON.parseObject(response.body().string()).getInteger("code"));
        }
    }
}
