/*
 * Exercises notification settings, push delivery and push-token registration, starting the app's
 * Firebase services directly under Robolectric. Pushes are Intents whose extras become a
 * RemoteMessage, and deliver reads back the notification posted under id 1. The token test lets
 * the first registration fail while no server is up. It ends that attempt's retry wait by
 * interrupting the thread found sleeping inside registerWithRetries. It then expects MainActivity
 * to send the same token once a GameServer is running.
 */
package com.dorlabex.loveromance.droid.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.RingtonePreference;

import com.dorlabex.loveromance.droid.Host;
import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.SettingActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** The settings screen, push notifications and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the service with the push as its start intent (flags 0, start id 1); gives null if
     * the service posted nothing under notification id 1.
     */
    private Notification deliver(Intent push) {
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsChosenAreReadByTheNotification() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RingtonePreference ringtone = (RingtonePreference) settings.findPreference(app.getString(R.string.pref_key_ringtone));
        CheckBoxPreference vibrate = (CheckBoxPreference) settings.findPreference(app.getString(R.string.pref_key_vibrate));
        // The vibrate box starts checked, and the static isVibrateEnabled reads the same
        // preference.
        assertTrue(vibrate.isChecked());
        assertTrue(SettingActivity.isVibrateEnabled(app));

        vibrate.setChecked(false);
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        // Stores the ringtone through the preference's own editor and key, as choosing one would;
        // commit writes synchronously before delivery.
        ringtone.getEditor().putString(ringtone.getKey(), chime.toString()).commit();

        deliver(new Intent().putExtra("from", "sender").putExtra("text", "hello").putExtra("url", "u"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Vibration and sound are read off the notification channel, which is expected to mirror
        // the settings at delivery time.
        assertFalse(manager.getNotificationChannel(MyFirebaseMessagingService.CHANNEL_ID).shouldVibrate());
        assertEquals(chime, manager.getNotificationChannel(MyFirebaseMessagingService.CHANNEL_ID).getSound());
    }

    @Test
    public void messageTapOpensMainScreenOnItsUrl() {
        String page = MainActivity.BASE_URL + "r?_r=gift";
        Notification shown = deliver(new Intent().putExtra("from", "sender").putExtra("text", "A gift!").putExtra("url", page));
        assertEquals("A gift!", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent that the notification's PendingIntent would launch on a
        // tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(page, tap.getStringExtra("url"));

        // a notification payload carries its body, and its data the url
        shown = deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "News").putExtra("url", page));
        // With no "text" extra the body comes from gcm.notification.body, while "url" still
        // reaches the message data because it has no gcm. prefix.
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(page, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void tokenReachesTheServerOrStaysPendingUntilResent() throws Exception {
        // Each test starts with fresh preferences, so this call makes the token and starts the
        // TOKEN_EVENT service, which Robolectric records rather than runs.
        String token = FirebaseInstanceId.getInstance().getToken();
        Intent tokenEvent = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseInstanceId.TOKEN_EVENT, tokenEvent.getAction());

        // refused: the server is not up; the retries are cut short as a stopped app would
        Robolectric.buildService(MyFirebaseInstanceIDService.class, tokenEvent).create().startCommand(0, 1);
        interruptRetries();
        // Waits until no thread is still inside registerWithRetries, so the failed attempt is over
        // before the server comes up.
        Host.waitFor(() -> !registrarRunning());

        GameServer server = new GameServer(MainActivity.BASE_URL, new File("target"));
        server.start();
        try {
            Robolectric.buildActivity(MainActivity.class).setup(); // resends on resume
            Host.waitFor(() -> token.equals(server.getToken()));
        } finally {
            server.stop();
        }
    }

    /**
     * Matches on the method name alone, in any class.
     */
    private static boolean inStack(StackTraceElement[] stack, String method) {
        return Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals(method));
    }

    private static boolean registrarRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> inStack(stack, "registerWithRetries"));
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, for a thread that is both in
     * registerWithRetries and sleeping, and interrupts the first one found. A thread in the retry
     * method that is not sleeping is left alone. Fails the test if none appears.
     */
    private static void interruptRetries() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                if (inStack(e.getValue(), "registerWithRetries") && inStack(e.getValue(), "sleep")) {
                    e.getKey().interrupt();
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no retry");
    }
}
