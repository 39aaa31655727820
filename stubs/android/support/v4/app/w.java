/*
 * Stand-in for the support library's NotificationCompat: w.c_2 is its builder chain, handed on to
 * the platform's android.app.Notification.Builder (on a channel where the platform needs one).
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class w {

    public static class c_2 {

        private static final String CHANNEL_ID = "miscellaneous";

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public c_2(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public c_2 a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public c_2 c(int color) {
            builder.setColor(color);
            return this;
        }

        public c_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public c_2 a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        @SuppressWarnings("deprecation")
        public c_2 b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public c_2 a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
