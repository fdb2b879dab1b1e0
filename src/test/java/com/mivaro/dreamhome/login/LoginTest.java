/*
 * Drives the login, invitation-code and ID-verification screens under Robolectric against the
 * routes of a server started once for the class. It checks toasts, enabled states, results and the
 * intents each screen starts. Tests seed the static tables of LoginRoutes and AppRoutes (phones to
 * customer numbers, member profiles, SMS codes, invite codes, refused phones) before opening a
 * screen, and resetServer puts the check mode and invite flag back afterwards. The server answers
 * on other threads, so helpers poll with waitFor, sleeping and draining the main looper until a
 * condition holds. Screens are reached as the app reaches them: Navigator or a finishing screen
 * starts an intent, and next builds the activity from that intent.
 */
package com.mivaro.dreamhome.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.login.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.stub.server.AppRoutes;
import com.mivaro.stub.server.LoginRoutes;
import com.mivaro.stub.server.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Held in a static field, so the server is started once when the class is initialised, not
     * once per test, and every test in the class shares it.
     */
    static final StandInServer SERVER = StandInServer.startAll();

    /**
     * Robolectric's Application for the running test; its shadow records the activities started
     * through it, which next and the home checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        assertNotNull(SERVER); // before the first test's Application reads its setting
    }

    @After
    public void resetServer() {
        // Only the check mode and the invite flag are reset here, so each test registers its own
        // distinct phone number.
        LoginRoutes.check = "";
        LoginRoutes.inviteRequired = false;
    }

    /** Lets the main looper run until the condition holds (the stand-in answers on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, about 5 s in all; each round runs what the server's
        // replies posted to the main looper, which a bare sleep would leave queued.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that is already the latest
        // satisfies the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the app's last started intent names, with that intent. */
    private <T extends Activity> T next(Class<T> type, String action) {
        // Takes the next started intent not yet read from the application shadow; the action check
        // fails the test if another screen was started in its place.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        // setup() runs create, start, resume and visible, so the screen's own start-up requests go
        // out here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private LoginActivity openLogin(String adtypeCode) {
        new Navigator(app).openLogin(adtypeCode);
        return next(LoginActivity.class, "suning.intent.action.Login");
    }

    /** Types the phone, asks for the SMS code and types the one the phone received. */
    private static void getCode(LoginActivity login, String phone) throws InterruptedException {
        type(login, R.id.phone, phone);
        // The click must wait until the check has answered for the typed phone, or the SMS request
        // would go out without its token.
        waitFor(() -> checked(login));
        // Removing the stored code makes the SMS.get below read only the code sent by this
        // request.
        LoginRoutes.SMS.remove(phone);
        click(login, R.id.btn_get_floating_phone_check_code);
        // The sent-code toast appears after the server has answered, so the code is readable from
        // SMS at this point.
        waitForToast("验证码已发送");
        type(login, R.id.floating_login_phone_verifycode, LoginRoutes.SMS.get(phone));
    }

    /** Whether the pre-login check has answered (its token is what the SMS request carries). */
    private static boolean checked(LoginActivity login) {
        try {
            // A missing field turns into an AssertionError, so the test fails at once instead of
            // polling until waitFor times out.
            java.lang.reflect.Field token = LoginActivity.class.getDeclaredField("mToken");
            token.setAccessible(true);
            return token.get(login) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void member(String phone, String custNum, String nickName) {
        // Maps the phone to a customer number and stores the profile the app route returns for it;
        // userId is "u" plus the number, e.g. 7000000001 gives u7000000001, and nickName is what
        // the login tests compare after signing in.
        LoginRoutes.PHONES.put(phone, custNum);
        AppRoutes.MEMBERS.put(custNum, "{\"userId\":\"u" + custNum + "\",\"nickName\":\"" + nickName
                + "\",\"memNo\":\"" + custNum + "\",\"residentType\":\"01\"}");
    }

    @Test
    public void smsLoginReturnsTheAdCodeToItsCaller() throws Exception {
        member("13800000001", "7000000001", "starter");
        LoginActivity login = openLogin("01020004");
        // No phone typed yet, so the send-code button answers with the invalid-phone toast.
        click(login, R.id.btn_get_floating_phone_check_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits are too short for a phone number, so the login button reports the phone
        // too, although a six-digit code is typed.
        type(login, R.id.phone, "1380000");
        type(login, R.id.floating_login_phone_verifycode, "123456");
        click(login, R.id.btn_logon);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        getCode(login, "13800000001");
        TextView resend = login.findViewById(R.id.btn_get_floating_phone_check_code);
        // One second after sending, the resend button reads 60s and is disabled; 61 s later the
        // countdown has ended and it shows its resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60s", resend.getText().toString());
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", resend.getText().toString());

        String code = LoginRoutes.SMS.get("13800000001");
        // Picks a code sure to differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.floating_login_phone_verifycode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_logon);
        waitForToast("短信验证码错误");
        // A rejected code empties the code field.
        assertEquals("", ((EditText) login.findViewById(R.id.floating_login_phone_verifycode)).getText().toString());

        type(login, R.id.floating_login_phone_verifycode, code);
        assertTrue(login.findViewById(R.id.btn_logon).isEnabled());
        click(login, R.id.btn_logon);
        // With an ad code the screen finishes with RESULT_OK and hands the same code back in the
        // adtypeCode extra, and the user service now holds the profile stored by member.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("01020004", shadowOf(login).getResultIntent().getStringExtra("adtypeCode"));
        assertEquals("starter", SuningApplication.getInstance().getUserService().getUserInfo().getNickName());
    }

    @Test
    public void loginWithoutAdCodeGoesHomeAndTheRememberMeCookieRestoresTheSession() throws Exception {
        member("13800000002", "7000000002", "returner");
        LoginActivity login = openLogin(null);
        getCode(login, "13800000002");
        click(login, R.id.btn_logon);
        waitFor(login::isFinishing);
        // Without an ad code, finishing starts the home screen instead of returning a result.
        assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());

        // a new process: the network layer starts again with its cookie store empty, the preferences kept
        java.lang.reflect.Field provider = NetProvider.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
        NetProvider.getInstance().init(app);
        com.mivaro.dreamhome.user.account.UserManager user = SuningApplication.getInstance().getUserService();
        // Clearing the held user means a nickname seen after autoLogin has to come from the
        // sign-in it performs.
        user.setUserInfo(null);
        user.autoLogin();
        waitFor(user::isLoggedIn);
        assertEquals("returner", user.getUserInfo().getNickName());
    }

    @Test
    public void pictureCodeShowsReloadsOnTapAndRefusesShortCodes() throws Exception {
        LoginRoutes.PHONES.put("13800000003", "7000000003");
        // The pic mode makes the pre-login check ask for a picture code, so typing the phone shows
        // the picture field and loads an image.
        LoginRoutes.check = "pic";
        LoginActivity login = openLogin(null);
        type(login, R.id.phone, "13800000003");
        ImageView picture = login.findViewById(R.id.img_verified_identifying);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone_pic_verifycode).getVisibility());
        // Waits out any further load the check started before keeping the drawable to compare
        // against.
        settle(picture);
        Drawable shown = picture.getDrawable();
        later();
        // Tapping the picture asks for a new one; the wait passes only when a different Drawable
        // object is set.
        picture.performClick();
        waitFor(() -> picture.getDrawable() != shown);

        settle(picture);
        Drawable reloaded = picture.getDrawable();
        // Three characters of the code are refused before sending: the picture-code toast shows
        // and another picture loads, which the wait below sees.
        type(login, R.id.check_code_input_identifying, picCode().substring(0, 3));
        later();
        click(login, R.id.btn_get_floating_phone_check_code);
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        waitFor(() -> picture.getDrawable() != reloaded);
        settle(picture);
        // The lower-cased code is accepted as well and the SMS is sent.
        type(login, R.id.check_code_input_identifying, picCode().toLowerCase());
        click(login, R.id.btn_get_floating_phone_check_code);
        waitForToast("验证码已发送");
    }

    /** Lets a second pass (the picture's address carries the time, so a reload is a new image). */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until no further picture arrives (each new one empties the typed code). */
    private static void settle(ImageView picture) throws InterruptedException {
        Drawable last = null;
        // still counts consecutive rounds in which the drawable stayed the same object and drops
        // to 0 on any change; the loop ends after 25 such rounds (about half a second) or after
        // 500 rounds, without failing either way.
        for (int i = 0, still = 0; i < 500 && still < 25; i++, still = picture.getDrawable() == last ? still + 1 : 0) {
            last = picture.getDrawable();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String picCode() {
        // String.valueOf lets the stored code be any object; the first value in the map's
        // iteration order is used.
        return String.valueOf(LoginRoutes.PIC_CODES.values().iterator().next());
    }

    @Test
    public void sliderDraggedToTheEndSendsItsTokenWithTheSmsRequest() throws Exception {
        LoginRoutes.PHONES.put("13800000004", "7000000004");
        // The slider mode shows the sliding view instead of a picture.
        LoginRoutes.check = "slider";
        LoginActivity login = openLogin(null);
        type(login, R.id.phone, "13800000004");
        View slider = login.findViewById(R.id.phone_sliding_layout);
        waitFor(() -> slider.getVisibility() == View.VISIBLE);
        // One second of main-looper time passes before the width is read; the drag distances are
        // taken from that width.
        later();
        assertTrue(slider.getWidth() > 0);

        // Dragging half way is refused with the slider toast; only the drag to the full width lets
        // the SMS request reach the server.
        drag(slider, slider.getWidth() / 2f);
        click(login, R.id.btn_get_floating_phone_check_code);
        assertEquals("请先拖动滑块完成验证", ShadowToast.getTextOfLatestToast());
        drag(slider, slider.getWidth());
        click(login, R.id.btn_get_floating_phone_check_code);
        waitForToast("验证码已发送");
        assertTrue(LoginRoutes.SMS.containsKey("13800000004"));
    }

    private static void drag(View view, float to) {
        // One gesture sharing a down time: DOWN at x=5, a MOVE every 20 px with each event time 16
        // ms after the last, then UP; for a width of 100 the moves fall at 5, 25, 45, 65 and 85.
        long t = SystemClock.uptimeMillis();
        // Every event is on the vertical middle of the view.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (float x = 5; x < to; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP is sent at the target itself, since the 20 px steps stop short of it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void newPhoneRegistersWithInviteCodeAndIdThenGoesHome() throws Exception {
        LoginRoutes.PHONES.put("13900000005", "7000000005");
        // With inviteRequired set, this login continues to the invitation screen instead of home.
        LoginRoutes.inviteRequired = true;
        LoginRoutes.INVITE_CODES.add("ABC123");
        LoginActivity login = openLogin(null);
        getCode(login, "13900000005");
        click(login, R.id.btn_logon);
        waitFor(login::isFinishing);

        InvitationCodeActivity invitation = next(InvitationCodeActivity.class, "suning.intent.action.InvitationCode");
        waitFor(() -> invitation.findViewById(R.id.rl_what).getVisibility() == View.VISIBLE);
        // The get-code link opens a dialog with the hint text; know_tv closes it.
        click(invitation, R.id.invitation_get_code);
        assertEquals("向已注册的好友索要邀请码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.invNoteTv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.know_tv).performClick();

        type(invitation, R.id.invitation_nick_et, "小明");
        // With the code still empty, the next button stays disabled even though a nickname is
        // typed.
        assertFalse(invitation.findViewById(R.id.invitation_next_tv).isEnabled());
        // Typed in lower case; the form later holds ABC123, so the code is upper-cased on its way.
        type(invitation, R.id.invitation_code_et, "abc123");
        // Each pair is a nickname and the toast expected for it: 3 characters (under 4), 33
        // characters (over 32), digits only, and a character other than letters, digits, - and _.
        String[][] nicks = {{"abc", "昵称不能少于4个字符"}, {"abcdefghijklmnopqrstuvwxyz0123456", "昵称不能超过32个字符"},
                {"12345", "昵称不能全为数字"}, {"ab!cd", "昵称只能包含中英文、数字、“-”和“_”"}};
        for (String[] nick : nicks) {
            type(invitation, R.id.invitation_nick_et, nick[0]);
            click(invitation, R.id.invitation_next_tv);
            assertEquals(nick[1], ShadowToast.getTextOfLatestToast());
        }
        // Chinese characters mixed with letters pass all four rules, so this one goes on to the
        // next screen.
        type(invitation, R.id.invitation_nick_et, "小明ab");
        click(invitation, R.id.invitation_next_tv);
        waitFor(invitation::isFinishing);

        VerificationIDActivity verification = next(VerificationIDActivity.class, "suning.intent.action.VerificationID");
        UserInfo form = (UserInfo) verification.getIntent().getSerializableExtra("registerInfo");
        assertEquals("ABC123", form.getInviteCode());
        assertEquals("00", form.getVStatus());
        type(verification, R.id.id_name, "Tom");
        // A Latin name is refused before the number is judged, so this toast is about the name.
        type(verification, R.id.id_number, "11010519491231002X");
        click(verification, R.id.id_ok);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        type(verification, R.id.id_name, "张三");
        // a wrong check character, a date that does not exist
        for (String number : new String[] {"110105194912310021", "110105194902300020"}) {
            // Clearing toasts first makes each assertion see the toast from this click only.
            ShadowToast.reset();
            type(verification, R.id.id_number, number);
            click(verification, R.id.id_ok);
            assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        }
        // A lower-case x as the last character is accepted.
        type(verification, R.id.id_number, "11010519491231002x");
        click(verification, R.id.id_ok);
        waitFor(verification::isFinishing);
        assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("小明ab", SuningApplication.getInstance().getUserService().getUserInfo().getNickName());
        // The server's member record for the new customer now contains the chosen nickname.
        assertTrue(AppRoutes.MEMBERS.get("7000000005").contains("小明ab"));
    }

    @Test
    public void backOnTheRegistrationScreensAsksThenGoesHome() {
        Activity[] screens = {Robolectric.buildActivity(InvitationCodeActivity.class).setup().get(),
                Robolectric.buildActivity(VerificationIDActivity.class).setup().get()};
        for (Activity screen : screens) {
            // The back key opens a confirm dialog whose left button keeps the screen; the
            // on-screen back button opens the same kind of dialog, whose right button finishes the
            // screen and starts home.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(R.id.remind_left_tv).performClick();
            assertFalse(screen.isFinishing());
            click(screen, R.id.login_back);
            ShadowDialog.getLatestDialog().findViewById(R.id.remind_right_tv).performClick();
            assertTrue(screen.isFinishing());
            assertEquals("suning.intent.action.HOME", shadowOf(app).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void refusalsShowTheServersOrTheSafetyMessage() throws Exception {
        member("13800000006", "7000000006", "risky");
        // HIGH_RISK makes the server refuse this phone; the screen shows the safety toast and
        // stays open.
        LoginRoutes.HIGH_RISK.add("13800000006");
        LoginActivity login = openLogin(null);
        getCode(login, "13800000006");
        click(login, R.id.btn_logon);
        waitForToast("账户存在安全风险，暂时无法登录");
        assertFalse(login.isFinishing());

        LoginRoutes.inviteRequired = true;
        // A bare RegisterInfo is passed in registerInfo, the extra the invitation screen reads its
        // form from.
        UserInfo form = new com.mivaro.dreamhome.login.model.RegisterInfo();
        InvitationCodeActivity invitation = Robolectric.buildActivity(InvitationCodeActivity.class,
                new Intent("suning.intent.action.InvitationCode").putExtra("registerInfo", form)).setup().get();
        type(invitation, R.id.invitation_nick_et, "newcomer");
        // A code not in INVITE_CODES brings back the server's refusal as a toast, and the screen
        // stays.
        type(invitation, R.id.invitation_code_et, "NOSUCH");
        click(invitation, R.id.invitation_next_tv);
        waitForToast("邀请码无效");
        assertFalse(invitation.isFinishing());
    }

    @Test
    public void agreementOpensTheWebActionAndItsPage() throws Exception {
        LoginActivity login = openLogin(null);
        click(login, R.id.login_agreement_tv);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("suning.intent.action.WEB", web.getAction());
        assertEquals(AppConfig.BASE_URL + "xj/s/xy.html", web.getDataString());
        // Opening the address directly checks that the page is really served, with HTTP 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(web.getDataString()).openConnection()).getResponseCode());
    }
}
