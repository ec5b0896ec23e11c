/*
 * Shows a local notification when a broadcast arrives, waking the screen first. onReceive takes a
 * full wake lock through acquire, builds and posts the notification in createNotification, then
 * drops the lock through release. The lock lives in one static field that both acquire and release
 * use. Title, text, layout id, notification id and expandability come from the intent extras, with
 * fixed defaults when the extras are absent. The notification is posted only for the "default"
 * layout id.
 */
package com.dratatec.onpointmecha;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Shared by acquire and release, so at most one lock is held by this class at a time; null
     * means none is held.
     */
    private static PowerManager.WakeLock wakeLock;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NOTIFTB","NotificationReceiver - onReceive");
        // The screen is woken before the notification is posted; ON_AFTER_RELEASE keeps it lit
        // briefly after release runs.
        acquire(context);
        createNotification(context,intent);
        release();
    }

    public static void acquire(Context context){
        // Releasing any earlier lock first keeps repeated acquire calls from leaving an older lock
        // held with no reference to it.
        if(wakeLock != null)
            wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "TahuBulat::tag");
        wakeLock.acquire();
    }

    public static void release(){
        if (wakeLock != null) wakeLock.release();

        // Clearing the field makes a second release call a no-op instead of releasing an already
        // released lock.
        wakeLock = null;
    }

    private void createNotification(Context context, Intent intent){
        Context ctx;
        // Uses the activity's context while MainActivity.mainActivity is set, otherwise the
        // receiver's context.
        if(MainActivity.mainActivity != null)
        {
            ctx = MainActivity.mainActivity;
        }
        else
        {
            ctx = context;
        }

        String chanel_id;

        Intent launchIntent = new Intent(ctx.getApplicationContext(), MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


        // The millisecond clock cast to int gives each PendingIntent its own request code, so
        // earlier intents are not matched and reused; the posted notification's id comes from the
        // extras instead.
        int NOTIFICATION_ID = (int)System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), NOTIFICATION_ID, launchIntent, 0);
        Bundle bundle = intent.getExtras();
        chanel_id = createNotificationChannel(ctx);

        String title = "Tahu Bulat";
        String content = "";
        String id_layout = "default";
        int id_notifikasi = 0;
        boolean expandable = false;

        // Without extras the defaults above stay: title "Tahu Bulat", empty text, "default"
        // layout, id 0, not expandable.
        if(bundle != null){
            title = bundle.getString("title_notification", "Tahu Bulat");
            content = bundle.getString("content_notification", "");
            id_layout = bundle.getString("id_layout_notification", "default");
            id_notifikasi = bundle.getInt("channel_notification", 0);
            expandable = bundle.getBoolean("expandable_notification", false);
        }

        RemoteViews collapsedView = null;
        RemoteViews expandedView = null;


        // Any layout id other than "default" leaves both views null, and then nothing is posted.
        if(id_layout.compareTo("default") == 0){
            collapsedView = new RemoteViews(ctx.getPackageName(), R.layout.collapse_notification_layout);
            collapsedView.setTextViewText(R.id.title,title);
            collapsedView.setTextViewText(R.id.text,content);

            expandedView = new RemoteViews(ctx.getPackageName(), R.layout.expanded_notification_layout);
            expandedView.setTextViewText(R.id.title,title);
            expandedView.setTextViewText(R.id.text,content);
        }

        if(collapsedView != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx.getApplicationContext(), chanel_id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder.setSmallIcon(R.drawable.ic_notification).setColor(ContextCompat.getColor(ctx,R.color.colorNotification));
            else
                builder.setSmallIcon(R.drawable.ic_notification);

            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentIntent(contentIntent);
            // The pattern alternates wait and vibrate in milliseconds: wait 1000, buzz 1000, wait
            // 1000, buzz 1000, wait 1000.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher_drawable));
            // When not expandable the plain title and text set above are shown instead of the
            // custom layouts.
            if (expandable)
                builder.setCustomContentView(collapsedView).setCustomBigContentView(expandedView);


            Notification finalNotification = builder.build();

            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same id replaces the earlier notification, so with the
            // default id 0 each new one replaces the last.
            manager.notify(id_notifikasi,finalNotification);
        }

    }

    /**
     * On Android O and later registers the channel and returns its id for the builder;
     * re-registering the same id does not add a second channel. Older versions get a fixed string,
     * which the builder there does not use.
     */
    public static String createNotificationChannel(Context ctx){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Application_name";
            String channelDescription = "Application_name Alert";
            NotificationChannel channel;
            String id = "Channel_id_";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(id, channelName, importance);
            channel.setDescription(channelDescription);
            channel.enableVibration(true);

            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            return id;
        }
        else{
            return "NOTIFICATION_CHANNEL";
        }

    }

}
