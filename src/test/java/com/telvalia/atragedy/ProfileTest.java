/*
 * Drives the logged-in "mine" area and its settings, contact, feedback, message, ID-upload and
 * tour-booking screens end to end, each test starting from a fresh user made by loginAsNewUser. A
 * test moves screen to screen with the shared helpers, waiting on toasts, view text or finishing
 * flags, and ends by reading the result back through a later screen or a second login. The private
 * helpers hold the steps that several tests repeat: the SMS code, the login check, adding a
 * contact, re-showing a screen and laying out a list row. The nested MediaProvider stands in for
 * the media store, so camera and gallery results can be handed back with real picture files.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvalia.atragedy.activity.AddContactsActivity;
import com.telvalia.atragedy.activity.BindNewPhoneNumberActivity;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.FeedbackActivity;
import com.telvalia.atragedy.activity.FillInAnOrderTravelActivity;
import com.telvalia.atragedy.activity.LeavingaMessageActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MessageActivity;
import com.telvalia.atragedy.activity.ModifyPassword;
import com.telvalia.atragedy.activity.PersonDataActivity;
import com.telvalia.atragedy.activity.PlaceOrderTravelActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SecurityVerificationActivity;
import com.telvalia.atragedy.activity.SelectDateActivity;
import com.telvalia.atragedy.activity.SetActivity;
import com.telvalia.atragedy.activity.TravelDetailActivity;
import com.telvalia.atragedy.fragment.TourismFragment;
import com.telvalia.atragedy.util.UuidUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Accounts;
import backend.Profile;

public class ProfileTest extends AppTest {

    /**
     * Set by each test that opens the main screen, through launch or openSet, so later steps can
     * return to it and read its views.
     */
    private MainActivity main;

    @Test
    public void logsOutAndStaysLoggedOut() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        // The default nickname is the prefix plus the phone from index 7 on; waiting for it
        // ensures the login has reached the main screen before the logout starts.
        waitUntil(() -> text(main, R.id.tv_name).equals("用户" + phone.substring(7)));
        click(set, R.id.tv_login);
        // Cancelling the confirmation dialog must leave settings open; only the commit button
        // below logs out.
        clickInDialog(R.id.tv_cancer);
        assertFalse(set.isFinishing());
        click(set, R.id.tv_login);
        clickInDialog(R.id.tv_commit);
        returnTo(main, set);
        assertEquals("登录/注册", text(main, R.id.tv_name));

        // A new start: the app reads the saved login.
        app.uuid = "stale";
        UuidUtil.getLoginInfo(RuntimeEnvironment.getApplication());
        MainActivity again = launch();
        click(again, R.id.rb_mine);
        assertEquals("登录/注册", text(again, R.id.tv_name));
    }

    @Test
    public void everyMineRowAsksForTheLoginWhileLoggedOut() throws Exception {
        main = launch();
        click(main, R.id.rb_mine);
        assertEquals("登录/注册", text(main, R.id.tv_name));
        // Each of these six rows, the name included, must open the login screen while nobody is
        // logged in.
        for (int row : new int[]{R.id.tv_name, R.id.rl_trip, R.id.rl_chartered, R.id.rl_carpool, R.id.rl_message, R.id.rl_set}) {
            click(main, row);
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void changesTheNicknameWhichTheMinePageShows() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl1);
        PersonDataActivity person = next(set, PersonDataActivity.class);
        waitUntil(() -> text(person, R.id.tv_phone).equals(phone));
        assertEquals("用户" + phone.substring(7), text(person, R.id.tv_name));
        // The nickname dialog is read twice through dialog(): once to type the name and once to
        // press its positive button.
        click(person, R.id.rl_name);
        ((TextView) dialog().findViewById(R.id.et_name)).setText("小王");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        assertEquals("小王", text(person, R.id.tv_name));
        click(person, R.id.iv_back);
        returnTo(set, person);
        click(set, R.id.iv_back);
        returnTo(main, set);
        waitUntil(() -> text(main, R.id.tv_name).equals("小王"));
    }

    @Test
    public void changesThePasswordWhichTheLoginThenTakes() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl2);
        ModifyPassword modify = next(set, ModifyPassword.class);
        type(modify, R.id.et_old_password, "abc123");
        type(modify, R.id.et_password, "new456");
        // The confirmation differs by one character, so the first commit must be refused with the
        // mismatch toast and the screen kept open.
        type(modify, R.id.et_password2, "new457");
        click(modify, R.id.tv_commit);
        waitForToast("两次密码不一致");
        type(modify, R.id.et_password2, "new456");
        click(modify, R.id.tv_commit);
        waitUntil(modify::isFinishing);
        // The old password abc123, which this user had before, must now be refused.
        assertLoginTakes(phone, "new456", phone, "abc123");
    }

    @Test
    public void bindsANewPhoneWhichTheLoginThenTakes() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl1);
        PersonDataActivity person = next(set, PersonDataActivity.class);
        waitUntil(() -> text(person, R.id.tv_phone).equals(phone));
        click(person, R.id.rl_phone);
        SecurityVerificationActivity check = next(person, SecurityVerificationActivity.class);
        assertEquals(phone, text(check, R.id.et_tel));
        enterSmsCode(check, phone);
        BindNewPhoneNumberActivity bind = next(check, BindNewPhoneNumberActivity.class);
        // The verification screen closes once the bind screen opens, so the flow goes back to the
        // personal data screen, not to verification.
        returnTo(person, check);
        String newPhone = newPhone();
        type(bind, R.id.et_tel, newPhone);
        enterSmsCode(bind, newPhone);
        waitForToast("绑定成功");
        waitUntil(bind::isFinishing);
        comeBackTo(person);
        waitUntil(() -> text(person, R.id.tv_phone).equals(newPhone));
        // The password is unchanged, so only the phone decides: the old number must fail and the
        // new one succeed.
        assertLoginTakes(newPhone, "abc123", phone, "abc123");
    }

    @Test
    public void addsEditsAndDeletesContacts() throws Exception {
        loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl4);
        ContactsActivity contacts = next(set, ContactsActivity.class);
        RecyclerView list = addContact(contacts);
        clickRow(list, 0, R.id.tv_edit);
        AddContactsActivity edit = next(contacts, AddContactsActivity.class);
        // The card was typed with a lowercase x when it was added, and the edit screen shows it
        // with an uppercase X.
        assertEquals("52030219900101123X", text(edit, R.id.et_card));
        type(edit, R.id.et_name, "张四");
        click(edit, R.id.tv_commit);
        waitUntil(edit::isFinishing);
        comeBackTo(contacts);
        waitUntil(() -> rowText(list, R.id.tv_name).equals("张四"));
        assertEquals("13800000001", rowText(list, R.id.tv_tel));
        clickRow(list, 0, R.id.tv_delete);
        clickInDialog(R.id.tv_commit);
        waitForToast("删除成功");
        // The list is empty straight after the delete toast, and comeBackTo below checks that
        // reloading on resume keeps it empty.
        assertEquals(0, list.getAdapter().getItemCount());
        comeBackTo(contacts);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void sendsFeedbackAndShowsTheReply() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl3);
        FeedbackActivity feedback = next(set, FeedbackActivity.class);
        click(feedback, R.id.tv_leave);
        LeavingaMessageActivity leave = next(feedback, LeavingaMessageActivity.class);
        click(leave, R.id.tv_commit);
        waitForToast("内容不能为空");
        type(leave, R.id.et_content, "希望增加晚班车");
        click(leave, R.id.tv_commit);
        waitUntil(leave::isFinishing);
        returnTo(feedback, leave);
        // The feedback list is expected to hold exactly one row, the message just left, with no
        // reply part shown yet.
        RecyclerView list = list(feedback.getWindow().getDecorView(), R.id.recyclerview, 1);
        assertEquals("希望增加晚班车", rowText(list, R.id.tv_content));
        assertFalse(row(list).findViewById(R.id.rl_reply).isShown());

        // The reply is written straight through the backend for this user's uuid; only a
        // pull-to-refresh brings it onto the screen.
        assertTrue(Profile.reply(app.uuid, "已安排，下月开通"));
        pullToRefresh(feedback.findViewById(R.id.refreshLayout));
        waitUntil(() -> rowText(list, R.id.tv_content2).equals("已安排，下月开通"));
        assertTrue(row(list).findViewById(R.id.rl_reply).isShown());
        assertEquals("用户" + phone.substring(7), rowText(list, R.id.tv_name));
    }

    @Test
    public void uploadsTheIdPhotosWhichTheBookingCheckThenReads() throws Exception {
        // Registered under the authority media, so the MediaStore Uris used below reach this
        // provider; the permissions let the screen start the camera and gallery intents directly.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAsNewUser();
        main = launch();
        click(main, R.id.rb_carpool);
        click(main, R.id.push_plan);
        clickInDialog(R.id.tv_commit);
        RealNameAuthenticationActivity real = next(main, RealNameAuthenticationActivity.class);
        // The next step must not start until the last shown dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(real, R.id.tv6);
        waitForToast("请上传身份证正面照/身份证反面照");

        // The front: a camera that saved no photo changes nothing; then it writes its photo where
        // the app asks it to.
        click(real, R.id.rl1);
        clickInDialog(R.id.tv_take);
        // The camera returns RESULT_OK without having written any file, so the front placeholder
        // tv4 must stay visible.
        shadowOf(real).receiveResult(shadowOf(real).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(real.findViewById(R.id.tv4).isShown());
        click(real, R.id.rl1);
        clickInDialog(R.id.tv_take);
        Intent camera = shadowOf(real).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the Uri that the app put in EXTRA_OUTPUT, just as a camera
        // would.
        writePicture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(real).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(real.findViewById(R.id.tv4).isShown());
        // The back: picked from the gallery; a picture that can't be read changes nothing.
        click(real, R.id.rl2);
        clickInDialog(R.id.tv_picture);
        Intent gallery = shadowOf(real).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // This Uri gets a number but no file, so opening it for reading fails and the back
        // placeholder tv5 must stay.
        Uri unreadable = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        shadowOf(real).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertTrue(real.findViewById(R.id.tv5).isShown());
        Uri picture = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        writePicture(picture);
        shadowOf(real).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertFalse(real.findViewById(R.id.tv5).isShown());

        click(real, R.id.tv6);
        waitForToast("提交成功");
        waitUntil(() -> text(real, R.id.tv3).equals("审核通过"));
        // The upload put no ID photo into the gallery: it holds only the two the test made.
        assertEquals(2, media.pictures);
        // After the review has passed, submitting again without new photos asks for changed photos
        // instead.
        click(real, R.id.tv6);
        waitForToast("请上传修改的身份证正面照/身份证反面照");
        backToMain();
        click(main, R.id.push_plan);
        // Once verified, the publish button goes on to the route check instead of asking for
        // verification.
        waitForToast("请选择线路");
    }

    @Test
    public void picksAPassengerAndOpensTheMessageOfTheNewOrder() throws Exception {
        loginAsNewUser();
        main = launch();
        click(main, R.id.rb_tourism);
        View tourism = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TourismFragment).findFirst().get().getView();
        clickRow(list(tourism, R.id.recyclerview, 1), 0, 0);
        TravelDetailActivity tour = next(main, TravelDetailActivity.class);
        clickRow(list(tour.getWindow().getDecorView(), R.id.recyclerview, 1), 0, 0);
        SelectDateActivity date = next(tour, SelectDateActivity.class);
        click(date, R.id.rl_bottom);
        FillInAnOrderTravelActivity order = next(date, FillInAnOrderTravelActivity.class);
        click(order, R.id.iv_add);
        ContactsActivity contacts = next(order, ContactsActivity.class);
        clickRow(addContact(contacts), 0, 0);
        returnTo(order, contacts);
        click(order, R.id.tv_commit);
        // The order number is taken from the extra passed to the payment screen, so it can be
        // looked for in the message dialog later.
        String orderNo = next(order, PlaceOrderTravelActivity.class).getIntent().getStringExtra("orderNum");

        backToMain();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_message);
        MessageActivity messages = next(main, MessageActivity.class);
        RecyclerView list = list(messages.getWindow().getDecorView(), R.id.recyclerview, 1);
        // The newest message, at row 0, must be the pending-payment notice of the tour order just
        // placed.
        assertEquals("旅游订单待支付", rowText(list, R.id.tv_title));
        clickRow(list, 0, 0);
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(orderNo));
    }

    @Test
    public void refusesAWrongOldPasswordAndAWrongSmsCode() throws Exception {
        String phone = loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl2);
        ModifyPassword modify = next(set, ModifyPassword.class);
        type(modify, R.id.et_old_password, "abc124");
        type(modify, R.id.et_password, "new456");
        type(modify, R.id.et_password2, "new456");
        click(modify, R.id.tv_commit);
        waitForToast("原密码错误");
        assertFalse(modify.isFinishing());
        // The refused change must leave the stored password as it was.
        assertEquals("abc123", app.password);

        click(set, R.id.rl1);
        PersonDataActivity person = next(set, PersonDataActivity.class);
        waitUntil(() -> text(person, R.id.tv_phone).equals(phone));
        click(person, R.id.rl_phone);
        SecurityVerificationActivity check = next(person, SecurityVerificationActivity.class);
        click(check, R.id.tv_getCode);
        waitForToast("验证码已发送");
        // Types a code that surely differs from the real one: when the real code is 000000 it
        // types 111111, otherwise 000000.
        type(check, R.id.et_code, Accounts.smsCode(phone).equals("000000") ? "111111" : "000000");
        click(check, R.id.tv_commit);
        waitForToast("验证码错误");
        assertTrue(check.findViewById(R.id.tv_codeError).isShown());
        // No screen may open after a wrong code, so the bind screen is never reached.
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void refusesABlankFeedbackWithTheServersMessage() throws Exception {
        loginAsNewUser();
        SetActivity set = openSet();
        click(set, R.id.rl3);
        FeedbackActivity feedback = next(set, FeedbackActivity.class);
        click(feedback, R.id.tv_leave);
        LeavingaMessageActivity leave = next(feedback, LeavingaMessageActivity.class);
        // Content of spaces only must get the same toast as an empty field and keep the screen
        // open.
        type(leave, R.id.et_content, "   ");
        click(leave, R.id.tv_commit);
        waitForToast("内容不能为空");
        assertFalse(leave.isFinishing());
    }

    @Test
    public void showsThatANewUserHasNoMessages() throws Exception {
        loginAsNewUser();
        main = launch();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_message);
        MessageActivity messages = next(main, MessageActivity.class);
        // tv_null is the empty-list view, which must appear once loading finds no messages.
        waitUntil(() -> messages.findViewById(R.id.tv_null).isShown());
    }

    /** 我的 → 设置, opened for its result. */
    private SetActivity openSet() throws Exception {
        main = launch();
        click(main, R.id.rb_mine);
        click(main, R.id.rl_set);
        return next(main, SetActivity.class);
    }

    /** Asks for the SMS code of this phone on a phone screen and sends it, as its owner does. */
    private static void enterSmsCode(Activity screen, String phone) throws Exception {
        click(screen, R.id.tv_getCode);
        waitForToast("验证码已发送");
        // The right code is read from the backend for this phone, so the commit passes
        // verification.
        type(screen, R.id.et_code, Accounts.smsCode(phone));
        click(screen, R.id.tv_commit);
    }

    /** The login screen refuses the old phone and password, then takes the new ones. */
    private static void assertLoginTakes(String phone, String password, String oldPhone, String oldPassword)
            throws Exception {
        // A fresh login screen, not one reached through the app, so no earlier login state carries
        // over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_tel, oldPhone);
        type(login, R.id.et_password, oldPassword);
        click(login, R.id.tv_login);
        // The old pair is tried first, so a change that kept both working would fail here.
        waitForToast("手机号或密码错误");
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
    }

    /** Adds a contact from the contacts screen; gives the list, which shows it. */
    private static RecyclerView addContact(ContactsActivity contacts) throws Exception {
        click(contacts, R.id.tv_add);
        AddContactsActivity add = next(contacts, AddContactsActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_phone, "13800000001");
        // The card number ends in a lowercase x; the edit test reads it back with an uppercase X.
        type(add, R.id.et_card, "52030219900101123x");
        click(add, R.id.tv_commit);
        waitUntil(add::isFinishing);
        comeBackTo(contacts);
        // Only the first row is read later, and clickRow(…, 0, …) picks this contact as row 0.
        return list(contacts.getWindow().getDecorView(), R.id.recyclerview, 1);
    }

    /** The screen is shown again, as when the one over it closes. */
    private static void comeBackTo(Activity screen) {
        // Pausing and then resuming runs onResume again, which is where a screen reloads what the
        // closed screen changed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** The first row of the list, laid out as the screen shows it. */
    private static View row(RecyclerView list) {
        // The list is measured at 1080 wide and at most 1920 high and then laid out, so that a
        // view holder exists for position 0; with an empty adapter
        // findViewHolderForAdapterPosition returns null and the call below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String rowText(RecyclerView list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A photo (as a camera or the gallery has it) written to this Uri. */
    private static void writePicture(Uri uri) throws IOException {
        // Try-with-resources closes the stream before receiveResult, so the whole JPEG is on disk
        // when the screen reads it.
        try (OutputStream out = resolver().openOutputStream(uri)) {
            // A blank 640 by 400 ARGB bitmap compressed to JPEG at quality 90 is enough for the
            // screen to decode a picture.
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The device's media store, as the gallery and MediaStore.Images.Media.insertImage use it: each
     * picture a file, whose path its DATA column gives.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Counts every insert, whether or not a file is written later; the upload test reads it to
         * check the total.
         */
        private int pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only a new number is handed out; no file exists until something opens the Uri for
            // writing, which is why an inserted but unwritten Uri can't be read.
            return Uri.withAppendedPath(uri, String.valueOf(++pictures));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opening for reading a Uri whose file was never written throws FileNotFoundException,
            // which is what makes a picture unreadable.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection and selection are ignored: there is always exactly one row, giving
            // the file path in DATA.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed but stores nothing; the values are dropped.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 only if the file existed and was removed, 0 otherwise.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is given as a JPEG, matching what writePicture writes.
            return "image/jpeg";
        }
    }
}
