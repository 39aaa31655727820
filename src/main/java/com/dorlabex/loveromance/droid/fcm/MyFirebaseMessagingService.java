/*
 * Turns incoming push messages into a system notification; tapping it opens MainActivity with the
 * message's "url" as an extra. A data payload uses its "text" value, and a notification payload
 * uses its body. A message carrying both is posted twice under the same fixed ID, so the second
 * notification replaces the first. On Android O and later, the notification goes through a channel
 * built from the sound and vibration settings; earlier versions set the sound and defaults on the
 * builder.
 */
package com.dorlabex.loveromance.droid.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import com.dorlabex.loveromance.droid.MainActivity;
import com.dorlabex.loveromance.droid.R;
import com.dorlabex.loveromance.droid.SettingActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();

    /**
     * The builder and the channel share this ID. Once a channel exists, creating it again with the
     * same ID does not change its sound or vibration on the device.
     */
    static final String CHANNEL_ID = "general_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only a non-empty data map produces a notification here; a message with neither payload
        // shows nothing.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String url = remoteMessage.getData().get("url");
            String text = remoteMessage.getData().get("text");
            String badge = remoteMessage.getData().get("badge");
            showNotification(this, text, url);
        }

        // notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // For the notification payload, the data's "url", if any, goes into the "url" extra.
            showNotification(this, remoteMessage.getNotification().getBody(), remoteMessage.getData().get("url"));
        }

    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, String text, String url) {
        // the URL is passed to MainActivity when the user clicks the notification
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", url);
        // With SINGLE_TOP and CLEAR_TOP, an existing MainActivity receives the intent through
        // onNewIntent, and any activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so every shown notification opens the latest "url".
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean vibrate = SettingActivity.isVibrateEnabled(context);
        // These defaults are used only on the pre-O path; on O and later, vibration and lights
        // come from the channel.
        int defaults = vibrate ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                : Notification.DEFAULT_LIGHTS;

        if (isOreoOrNewer()) {
            Log.d(TAG, "processing above Build.VERSION_CODES.O");

            Notification.Builder notificationBuilder = buildNotificationBuilder(context, pendingIntent, text);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = createChannel(context);
            // Creating the channel on every message is allowed, because an existing channel with
            // this ID is kept as it is.
            notificationManager.createNotificationChannel(channel);
            // The fixed ID 1 means each new notification replaces the one already shown.
            int notificationId = 1;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } else {
            Log.d(TAG, "processing below Build.VERSION_CODES.O");

            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(Color.MAGENTA)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(SettingActivity.getRingtoneUri(context))
                    .setDefaults(defaults)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed ID 0 on older versions likewise keeps at most one notification from this
            // service.
            int id = 0; // ID of notification
            notificationManager.notify(id, notificationBuilder.build());
        }

    }

    private boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @TargetApi(26)
    private Notification.Builder buildNotificationBuilder(
            Context context, PendingIntent pendingIntent, String text) {
        // The API level 26 annotation only silences the lint check; showNotification calls this
        // only after isOreoOrNewer returns true.
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(Color.MAGENTA)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent);

    }

    @TargetApi(26)
    private NotificationChannel createChannel(Context context) {

        NotificationChannel channel =
                new NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                );
        channel.enableLights(true);
        channel.setLightColor(Color.MAGENTA);
        // Values are in milliseconds and alternate off and on: wait 1000, vibrate 3000, pause
        // 2000, vibrate 3000.
        long[] vibrationPattern = new long[]{1000, 3000, 2000, 3000};
        AudioAttributes.Builder audioAttrBuilder =
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
        boolean vibrate = SettingActivity.isVibrateEnabled(context);
        if (vibrate) {
            Log.d(TAG, "vibration true");
            channel.enableVibration(true);
            channel.setVibrationPattern(vibrationPattern);
        }
        // The channel sound is the ringtone chosen in settings, played with notification-ringtone
        // usage.
        channel.setSound(SettingActivity.getRingtoneUri(context), audioAttrBuilder.build());
        // Public visibility shows the full notification content on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return channel;
    }
}
