/*
 * Turns incoming Firebase messages into system notifications that open a deep-link intent when
 * tapped. onMessageReceived resets the command and the two links and fills them from the data
 * payload through parseDataPayload. Only if a notification payload is present does it call
 * showNotification, which reads those same fields to build the tap intent. A data-only message is
 * logged and parsed but shows nothing.
 */
package com.android.inputmethodcommon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tornetor.easybangla.R;

import java.util.Map;

public class MyFirebaseMessagingService2 extends FirebaseMessagingService {

    String logTag = "FMS-FirebaseMsg";
    /**
     * These fields carry per-message state from onMessageReceived into showNotification, so they
     * must be filled before showNotification runs.
     */
    Map<String, String > dataPayload = null;
    String command = "", url = "", url2="";
    int notificationIcon;

    /**
     * Only keys that are present overwrite the fields, so a message carrying just cmd leaves url
     * and url2 as the empty strings set when it arrived.
     */
    private void parseDataPayload() {
        if (dataPayload != null) {
            if (dataPayload.containsKey("cmd")) {
                command = dataPayload.get("cmd");
            }
            if (dataPayload.containsKey("url")) {
                url = dataPayload.get("url");
            }
            if (dataPayload.containsKey("url2")) {
                url2 = dataPayload.get("url2");
            }
            Log.e(logTag,"Data: "+"cmd:"+command+" -  url:"+url+"-url2"+url2);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "From: " + remoteMessage.getFrom());
        // Each message carries its own command and links.
        command = ""; url = ""; url2 = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Message data payload: " + remoteMessage.getData());
			dataPayload=remoteMessage.getData();
            parseDataPayload();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification());
        }

    }


    private void showNotification(String messageBody, RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, KeyboardStartActivity.class);
        // The base intent targets KeyboardStartActivity and goes to the deep-link builder along
        // with the command and links; CLEAR_TOP is added to whatever intent the builder returns.
        intent = new DeepLinkIntentBuilder().buildIntent(intent,command,url,url2,this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0, and FLAG_ONE_SHOT lets this pending intent be
        // sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        notificationIcon = R.drawable.ic_easybangla_notification;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "121")
                        .setSmallIcon(notificationIcon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(getResources().getString(R.string.english_ime_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = null;
        // Notification channels exist only from Android O; on those versions the id "121" must
        // match the one given to the builder, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel =
                    new NotificationChannel("121", "EASY", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Picks a random id from 100 to 150 (Math.random() * 51 + 100, truncated), so several
        // notifications can stay listed at once; two that draw the same id replace each other.
        notificationManager.notify((int) (Math.random() * 51 + 100), notificationBuilder.build());
    }
}
