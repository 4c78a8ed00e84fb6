/*
 * Checks what WelraTorSdk.initialize and the settings calls leave behind: the app locale, the log
 * table after expiry, the crash handler and the tracker. It also checks how style, language and a
 * Google client id show up on a notice dialog, the login screen and the sign-in intent. The crash
 * test installs a SecurityManager that turns System.exit into an exception, so the branch that
 * ends the process can be seen without stopping the JVM. The default locale and the default
 * uncaught-exception handler are process-wide, so both are put back after the tests that touch
 * them.
 */
package com.welrator.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.constant.Language;
import com.welrator.sdk.core.util.CrashUtil;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.log.LogDbHelper;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;
import com.welrator.sdk.login.LoginActivity;

import org.junit.After;
import org.junit.Test;

import java.security.Permission;
import java.util.List;
import java.util.Locale;

/** Initialize, settings and crash logging. */
public class SdkSetupTest extends SdkTestBase {
    /**
     * Captured when the test instance is built and restored after each test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * Writes a row straight into the table, bypassing LogManager, so create_time can be set in the
     * past.
     */
    private void storeLogRow(String className, long createTime) {
        ContentValues row = new ContentValues();
        row.put("level", "i");
        row.put("class_name", className);
        row.put("create_time", createTime);
        SQLiteDatabase db = new LogDbHelper(app).getWritableDatabase();
        db.insert("log", null, row);
        db.close();
    }

    @Test
    public void initializeAppliesLanguageKeepsLogsAndStartsTracker() throws Exception {
        // One row is a minute older than three days and one a minute younger; initialize is
        // expected to delete only the older one.
        long threeDays = 3 * 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
        storeLogRow("expired", now - threeDays - 60_000);
        storeLogRow("kept", now - threeDays + 60_000);
        // The language is saved before initialize, and the resources are forced to US English. The
        // Traditional Chinese locale can then only come from initialize applying the saved
        // language.
        WelraTorSdk.setLanguage(app, Language.TRADITIONAL_CHINESE);
        Configuration config = app.getResources().getConfiguration();
        config.setLocale(Locale.US);
        app.getResources().updateConfiguration(config, null);
        // Resets the tracker's fields, so the assertions show that initialize set the key and
        // started it.
        AppsFlyerLib tracker = AppsFlyerLib.getInstance();
        tracker.devKey = null;
        tracker.started = false;
        // Cleared so the handler found afterwards can only have been installed by initialize.
        Thread.setDefaultUncaughtExceptionHandler(null);

        assertTrue(WelraTorSdk.initialize(app));
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        List<LogEntry> rows = LogManager.queryLogs("class_name IN ('expired', 'kept')");
        assertEquals(1, rows.size());
        assertEquals("kept", rows.get(0).className);
        // initialize also writes a log row ending with the package name.
        assertTrue(LogManager.queryLogs(null).stream().anyMatch(r -> String.valueOf(r.message).endsWith("PackageName : " + app.getPackageName())));
        assertSame(CrashUtil.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("exampleAfDevKey", tracker.devKey);
        assertTrue(tracker.started);

        // Without the dev key in the manifest meta-data, initialize returns false; the finally
        // block puts the key back.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("com.welrator.sdk.AfDevKey");
        try {
            assertFalse(WelraTorSdk.initialize(app));
        } finally {
            meta.putString("com.welrator.sdk.AfDevKey", "exampleAfDevKey");
        }
    }

    @Test
    public void settingsReachScreensAndSignIn() {
        // Style 2 is expected to give the phoenix text colour on both the notice and the login
        // screen.
        WelraTorSdk.setStyle(game, 2);
        WelraTorSdk.setLanguage(game, Language.TRADITIONAL_CHINESE);
        WelraTorSdk.setGoogleClientId(game, "client-42.apps.example");
        // Maintenance status 1 shows a notice that must be closed before the login screen starts.
        server.maintainStatus = 1;
        WelraTorSdk.login(game, 3);
        int phoenixText = app.getColor(R.color.sdk_text_phoenix);
        Dialog notice = tapInDialog(R.id.tvClose);
        assertEquals(phoenixText, ((TextView) notice.findViewById(R.id.tvTitle)).getCurrentTextColor());
        LoginActivity login = open(nextStarted(game).intent);
        assertEquals(phoenixText, ((TextView) login.findViewById(R.id.tvLogin)).getCurrentTextColor());
        assertEquals(Locale.TRADITIONAL_CHINESE, login.getResources().getConfiguration().getLocales().get(0));
        // The Google button starts the sign-in intent carrying the client id set above.
        login.findViewById(R.id.tvGoogleLogin).performClick();
        Intent signIn = nextStarted(login).intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        assertEquals("client-42.apps.example", signIn.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
    }

    /** Logged first; then the handler that was there before initialize gets it, or the process ends when there was none. */
    @Test
    public void uncaughtExceptionIsStoredAsErrorLogThenPassedOn() {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but throws on exit, with the status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Throwable[] passedOn = new Throwable[1];
        IllegalStateException crash = new IllegalStateException("disk full");
        try {
            // With no handler before initialize, CrashUtil has none to pass to and calls exit(1).
            Thread.setDefaultUncaughtExceptionHandler(null);
            WelraTorSdk.initialize(app);
            try {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("disk on fire"));
                fail("with no handler before it, the crash handler should end the process");
            } catch (SecurityException expected) {
                assertEquals("exit 1", expected.getMessage());
            }
            // A handler set before initialize; calling initialize twice checks that the crash
            // still reaches this handler.
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
            WelraTorSdk.initialize(app);
            WelraTorSdk.initialize(app);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            System.setSecurityManager(before);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertSame(crash, passedOn[0]);
        List<LogEntry> errors = LogManager.queryLogs("level = 'e'");
        // Both crashes, the one that ended in exit and the one passed on, are stored as level e
        // rows ending with their messages.
        assertTrue(errors.stream().anyMatch(r -> r.message.endsWith("disk on fire")));
        assertTrue(errors.stream().anyMatch(r -> r.message.endsWith("disk full")));
    }
}
