/*
 * Posts a notification for a new message and attaches the unread badge count to it through
 * ShortcutBadger. start packs the count, text and ids into an intent, and onHandleIntent builds
 * the notification on the service's worker thread. Tapping the notification opens MainActivity
 * with the session id and message id. Sound and vibration follow the user's settings stored in
 * MyApp.
 */
package torvonia.com.net.easynotifies.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import me.leolin.shortcutbadger.ShortcutBadger;
import torvonia.com.net.easynotifies.MainActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;

/**
 * 桌面角标设置失败时（如小米桌面），通过通知来显示角标
 */
public class BadgeIntentService extends IntentService {

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    /**
     * The extra keys used here must match those read in onHandleIntent. The message id travels
     * under "uuid" and the session id under "sid".
     */
    public static void start(Context context, int badgeCount, String title, String text, String messageId, long sessionId) {
        Intent intent = new Intent(context, BadgeIntentService.class);
        intent.putExtra("badgeCount", badgeCount);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("uuid", messageId);
        intent.putExtra("sid", sessionId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can receive a null intent, and nothing is posted in that case.
        if (intent == null) {
            return;
        }
        // A missing session id becomes 0, which is also the notification id and request code used
        // below.
        long sessionId = intent.getLongExtra("sid", 0);
        Intent open = new Intent(this, MainActivity.class);
        open.putExtra("sid", sessionId);
        open.putExtra("uuid", intent.getStringExtra("uuid"));
        // The request code is the session id, so each session keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras. The cast keeps only the low 32 bits, so two
        // ids that differ only in the high bits share one.
        PendingIntent pi = PendingIntent.getActivity(this, (int) sessionId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setAutoCancel(true)
                .setContentIntent(pi);
        boolean vibrate = MyApp.instance.getVibrateState();
        boolean ring = MyApp.instance.getRingState();
        // When both settings are on, DEFAULT_ALL also adds the default lights. When both are off,
        // no defaults are set and the notification is silent.
        if (vibrate && ring) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (ring) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = builder.build();
        // The badge is applied before notify, so the count is already on the notification object
        // when it is posted.
        ShortcutBadger.applyNotification(getApplicationContext(), notification, intent.getIntExtra("badgeCount", 0));
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the session id as the notification id makes a newer message in the same session
        // replace the earlier notification.
        manager.notify((int) sessionId, notification);
    }
}
