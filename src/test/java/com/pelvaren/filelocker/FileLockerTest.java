/*
 * Drives the app's screens under Robolectric. It checks that registering, resetting and changing a
 * password write the same password and answer to two places: the "filecryptor" database row with
 * id 1 and the "NewData" preferences. It also checks that login opens the right screens and that
 * bad input brings up the refusal dialog. Helpers start an activity, fill its three form fields,
 * read the next started screen and join both stores into one string for comparison. The password
 * tests register a user first, because the later screens need one.
 */
package com.pelvaren.filelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FileLockerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preference file and mode that LoginActivity reads, so the test can see what the screens
     * wrote.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("NewData", Context.MODE_PRIVATE);

    /**
     * setup drives the activity from creation to resumed and visible, so its views are bound
     * before the test touches them.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * The activity's layout must contain all three ids; fill works for the register, reset and
     * change screens alike.
     */
    private static <T extends Activity> T fill(T activity, String ans, String pass, String again) {
        ((EditText) activity.findViewById(R.id.securityQuesAns)).setText(ans);
        ((EditText) activity.findViewById(R.id.password)).setText(pass);
        ((EditText) activity.findViewById(R.id.passwordAgain)).setText(again);
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * launches. The result is null when nothing was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Example: after register(" blue ", "pw1") this yields "pw1/blue prefs pw1/blue", which shows
     * both stores got the trimmed answer.
     */
    private String stored() {
        try (SQLiteDatabase db = app.openOrCreateDatabase("filecryptor", Context.MODE_PRIVATE, null);
             Cursor c = db.rawQuery("SELECT pass, ans FROM newuser WHERE id=?", new String[]{"1"})) {
            // Needs an existing row; with none, moveToFirst is false and reading the cursor fails.
            c.moveToFirst();
            return c.getString(0) + "/" + c.getString(1) + " prefs "
                    + prefs.getString("password", null) + "/" + prefs.getString("answer", null);
        }
    }

    /**
     * A refusal means the dialog shows the expected message, no screen was launched, and the
     * neutral button closes the dialog.
     */
    private void assertRefused(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(true, dialog.isShowing());
        assertNull(next(activity));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The button's dismissal runs through the main looper, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, dialog.isShowing());
    }

    /**
     * Each form is {answer, password, password again}, and every form gets a fresh activity.
     */
    private void assertRefused(Class<? extends Activity> type, int button, String[]... forms) {
        for (String[] form : forms) {
            Activity activity = fill(start(type), form[0], form[1], form[2]);
            activity.findViewById(button).performClick();
            assertRefused(activity);
        }
    }

    private void register(String ans, String pass) {
        RegisterActivity register = fill(start(RegisterActivity.class), ans, pass, pass);
        register.findViewById(R.id.regiBtn).performClick();
        // A successful registration goes straight to the login screen.
        assertEquals(".LoginActivity", next(register));
    }

    @Test
    public void registerStoresUserThenGoesStraightToLogin() {
        // The spaces around the answer check that it is stored trimmed.
        register(" blue ", "pw1");
        assertEquals("pw1/blue prefs pw1/blue", stored());
        // Once a user exists, opening the register screen forwards to login and finishes itself.
        RegisterActivity again = start(RegisterActivity.class);
        assertEquals(".LoginActivity", next(again));
        assertEquals(true, again.isFinishing());
    }

    @Test
    public void loginOpensChangeForStoredPasswordAndForgotOpensForgotPass() {
        register("blue", "pw1");
        LoginActivity login = start(LoginActivity.class);
        EditText password = login.findViewById(R.id.password);
        password.setText("pw2");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password is refused before the stored one is accepted.
        assertRefused(login);
        password.setText("pw1");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(".ChangeActivity", next(login));
        login.findViewById(R.id.forgotBtn).performClick();
        assertEquals(".ForgotPass", next(login));
    }

    @Test
    public void forgotPassResetsWithStoredAnswer() {
        register("blue", "pw1");
        ForgotPass forgot = fill(start(ForgotPass.class), "blue", "pw2", "pw2");
        forgot.findViewById(R.id.resetBtn).performClick();
        assertEquals("pw2/blue prefs pw2/blue", stored());
        assertEquals(".LoginActivity", next(forgot));
    }

    @Test
    public void changeUpdatesPasswordAndAnswer() {
        register("blue", "pw1");
        ChangeActivity change = fill(start(ChangeActivity.class), "green", "pw3", "pw3");
        Button button = change.findViewById(R.id.regiBtn);
        assertEquals(app.getString(R.string.update), button.getText().toString());
        ImageView icon = change.findViewById(R.id.RegiImgIcon);
        assertEquals(R.drawable.ic_settings_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals("pw3/green prefs pw3/green", stored());
        assertEquals(".LoginActivity", next(change));
    }

    @Test
    public void everyScreenRefusesWithTheDialog() {
        assertRefused(RegisterActivity.class, R.id.regiBtn,
                new String[]{"blue", "pw1", "pw2"}, new String[]{" ", "pw1", "pw1"}, new String[]{"blue", " ", " "});
        assertNull(prefs.getString("password", null));

        register("blue", "pw1");
        // A wrong answer, then empty passwords with the right answer.
        assertRefused(ForgotPass.class, R.id.resetBtn, new String[]{"red", "pw2", "pw2"}, new String[]{"blue", "", ""});
        assertRefused(ChangeActivity.class, R.id.regiBtn,
                new String[]{"green", "pw3", "pw4"}, new String[]{"", "pw3", "pw3"}, new String[]{"green", "", ""});
        // None of the refused attempts changed the stored password or answer.
        assertEquals("pw1/blue prefs pw1/blue", stored());
    }

    @Test
    public void adsLoadOnRegisterForgotAndChangeAndInterstitialShowsOnceLoaded() {
        start(RegisterActivity.class);
        start(ForgotPass.class);
        start(ChangeActivity.class);
        // Runs the interstitial loads posted to the main looper, so anything reacting to
        // onAdLoaded happens before the logs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int banners = 0, interstitials = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            banners += item.msg.equals("banner requested") ? 1 : 0;
            interstitials += item.msg.equals("interstitial shown") ? 1 : 0;
        }
        // One banner request per started screen, and only one interstitial shown across the three.
        assertEquals(3, banners);
        assertEquals(1, interstitials);
    }

    @Test
    public void registerStartsCrashReporting() {
        start(RegisterActivity.class);
        // Exactly one start log line means crash reporting was started once.
        assertEquals(1, ShadowLog.getLogsForTag("Fabric").size());
    }
}
