/*
 * Runs the register, login and password-reset flows through the app's own screens against the
 * backend, which runs in the test's process (see AppTest). Each test takes a phone number from
 * newPhone, so accounts made by one test never clash with another's. SMS codes are read straight
 * from Accounts.smsCode once the app has asked for one. Each flow is tried first with wrong input,
 * to check that it is refused, and then with right input.
 */
package com.telvalia.atragedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvalia.atragedy.activity.ForgetPasswordActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.ModifySuccessfullyActivity;
import com.telvalia.atragedy.activity.Register2Activity;
import com.telvalia.atragedy.activity.RegisterActivity;
import com.telvalia.atragedy.activity.RegistrationProtocolActivity;
import com.telvalia.atragedy.util.UuidUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;

public class AccountTest extends AppTest {

    /**
     * The 我的 header reads 登录/注册 only while nobody is logged in, so the assertion checks the
     * starting state before the header opens the login screen.
     */
    private LoginActivity openLogin() throws Exception {
        MainActivity main = launch();
        click(main, R.id.rb_mine);
        assertEquals("登录/注册", text(main, R.id.tv_name));
        click(main, R.id.tv_name);
        return next(main, LoginActivity.class);
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.tv_xieyi);
        next(register, RegistrationProtocolActivity.class);

        String phone = newPhone();
        type(register, R.id.et_tel, phone);
        click(register, R.id.tv_code);
        // The code exists only after the app's request reaches the server, so the test waits for
        // it.
        waitUntil(() -> Accounts.smsCode(phone) != null);
        String code = Accounts.smsCode(phone);
        // The wrong code is sure to differ from the real one: 111111 if the real code is 000000,
        // and 000000 otherwise.
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.tv_next);
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());

        type(register, R.id.et_code, code);
        click(register, R.id.tv_next);
        Register2Activity passwords = next(register, Register2Activity.class);
        // Both password fields of Register2Activity get the same text, so the two entries agree.
        type(passwords, R.id.et_tel, "abc123");
        type(passwords, R.id.et_password, "abc123");
        click(passwords, R.id.tv_login);
        next(passwords, MainActivity.class);

        // Clearing the uuid and reloading it from the saved login shows that the login was saved,
        // not only held in memory.
        app.uuid = "";
        UuidUtil.getLoginInfo(RuntimeEnvironment.getApplication());
        assertEquals(phone, app.username);
        assertFalse("".equals(app.uuid));
        // The default name is 用户 plus the last four digits: 13910000001.substring(7) is 0001, so
        // the header reads 用户0001.
        assertEquals("用户" + phone.substring(7), waitForHeader());
    }

    @Test
    public void logsInOnlyWithTheRightPassword() throws Exception {
        String phone = newPhone();
        Accounts.addUser(phone, "abc123");
        LoginActivity login = openLogin();
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, "abc124");
        click(login, R.id.tv_login);
        waitForToast("手机号或密码错误");
        // A refused login leaves no user id behind.
        assertEquals("", UuidUtil.getUuid());

        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        assertEquals(phone, app.username);
        assertEquals("用户" + phone.substring(7), waitForHeader());
        // The login is kept without the password.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals(phone, saved.getString("username", null));
        // Checks that no saved preference value equals the password.
        assertFalse(saved.getAll().containsValue("abc123"));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String phone = newPhone();
        Accounts.addUser(phone, "abc123");
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_tel, phone);
        click(forget, R.id.tv_code);
        waitUntil(() -> Accounts.smsCode(phone) != null);
        type(forget, R.id.et_code, Accounts.smsCode(phone));
        type(forget, R.id.et_password, "new456");
        type(forget, R.id.et_password2, "new457");
        click(forget, R.id.tv_commit);
        // Mismatched passwords start no screen.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.et_password2, "new456");
        click(forget, R.id.tv_commit);
        ModifySuccessfullyActivity done = next(forget, ModifySuccessfullyActivity.class);
        // Closing the success screen goes back to the same LoginActivity, which is then used for
        // both logins below.
        click(done, R.id.tv_commit);

        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        // The old password is refused once it has been reset.
        waitForToast("手机号或密码错误");
        type(login, R.id.et_password, "new456");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        assertEquals(phone, app.username);
    }

    /** The header of "我的" once MainActivity is back in front and has asked the server. */
    private String waitForHeader() throws Exception {
        // Pausing and resuming MainActivity makes it load the user again; the header may show its
        // old text until the server answers, hence the wait for the 用户 prefix.
        MainActivity main = backToMain();
        waitUntil(() -> text(main, R.id.tv_name).startsWith("用户"));
        return text(main, R.id.tv_name);
    }
}
