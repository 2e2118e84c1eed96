/*
 * Background service that pulls news from a web service and mirrors it into NewsDatabase. Each
 * intent builds a request URL from the stored sync date and device details, then fetches a JSON
 * array. Each item then inserts, updates or deletes a row, and each newly inserted item also posts
 * a notification. After a successful parse, today's date is stored for the next request.
 * onHandleIntent resets the calendar and notification builder before calling syncNews, and both
 * syncNews and showNotification depend on that order.
 */
package ir.cylenex.books.news;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRecipient extends IntentService {
    private static final String TAG = "ir.cylenex.books.news.NewsRecipient";

    private String sourceId = "1";
    /**
     * Set to the current time at the start of each intent; syncNews uses it for the default date
     * and for the date it saves.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Must be set by onHandleIntent before showNotification runs; one builder is reused for every
     * notification in a sync.
     */
    NotificationCompat.Builder notificationBuilder;


    public NewsRecipient() {
        super(NewsRecipient.class.getSimpleName());
    }


    private String buildUrl(String date, String appId, String minorVersion, String sourceId, String deviceId, String deviceName, String deviceVersion, String storeName) {
        // The values are joined with commas after the GetNews path in this fixed order, which the
        // service reads by position.
        return getResources().getString(R.string.arg_ws) + "GetNews/" + date + "," + appId + "," + minorVersion + "," + sourceId + "," + deviceId + "," + deviceName + "," + deviceVersion + "," + storeName;
    }

    private void syncNews() {
        String date;
        // With no stored date, today is used, written as year-month-day without zero padding,
        // since month and day are plain ints.
        if(Global.preferences.getDate().equals(""))
        {
            date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            date = Global.preferences.getDate();
        }
        String appID = "103";
        String minorVersion = 2 + "";
        String androidID = android.provider.Settings.Secure.getString(Global.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceName = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;
        String url = buildUrl(date, appID, minorVersion, sourceId, androidID, deviceName, deviceVersion, Global.appContext.getResources().getString(R.string.app_store));
        // A null response, like an unopened database, skips all processing and leaves the stored
        // date unchanged.
        String response = new VersionRequest().getResponse(url);
        NewsDatabase db = new NewsDatabase();
        if (db.isOpen() && response != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);

                int count = jsonArray.length();
                String title;
                String appIDs;
                String deleted;
                String fileType;
                String newsDate;
                String text;
                String link;
                int id;

                // For each item: an unknown id with Deleted "0" is inserted and notified; a known
                // id with "1" is deleted; a known id with "0" is updated; an unknown id with "1",
                // or any other Deleted value, is ignored.
                for (int i = 0; i < count; i++) {
                    JSONObject subObject = jsonArray.getJSONObject(i);
                    appIDs = subObject.getString("AppIDs");
                    deleted = subObject.getString("Deleted");
                    fileType = subObject.getString("FileType");
                    id = subObject.getInt("ID");
                    newsDate = subObject.getString("NewsDate");
                    link = subObject.getString("Link");
                    text = subObject.getString("Text");
                    title = subObject.getString("Subject");
                    if (!db.isSaved(id)) {
                        if (deleted.equals("0")) {
                            db.insertNews(id, fileType, link, text, title, newsDate, appIDs);
                            showNotification(title, text, newsDate);
                        }
                    } else {
                        if (deleted.equals("1")) {
                            db.deleteNews(id);
                        } else if (deleted.equals("0"))
                        {
                            db.updateNews(id, fileType, link, text, title, newsDate, appIDs);
                        }
                    }
                }
                // Reached only if every item parsed; any JSON error jumps to the catch, so the
                // stored date is not advanced and the next run sends the same date again.
                date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                Global.preferences.setDate(date);

            } catch (Exception e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e(TAG, "Couldn't get json from server or db is not created. Check LogCat for possible errors!");
        }
        // Runs on every path, including when the database failed to open.
        db.close();
    }

    public void showNotification(String title, String text, String date) {
        NotificationManager mNotifyMgr =
                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        Random rand = new Random();

        // A value from 0 to 99 serves as both the PendingIntent request code and the notification
        // id; a repeated value replaces the earlier notification that has it.
        int n = rand.nextInt(100);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);

        //Create an intent
        final Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("date", date);
        // FLAG_ONE_SHOT lets the pending intent fire only once. Unlike the list screen, no id
        // extra is added here.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), n, intent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_stat_onesignal_default));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_light));
        //Set the sound
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The HTML body is converted to plain text before being passed with 10 to
        // Global.firstWords for the short preview.
        notificationBuilder.setContentText(Global.firstWords(Html.fromHtml(text).toString(), 10));
        notificationBuilder.setAutoCancel(true);

        //Send the notification
        mNotifyMgr.notify(n, notificationBuilder.build());

    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, so the network call in syncNews does not
        // block the main thread.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        calendar.setTimeInMillis(System.currentTimeMillis());
        syncNews();
    }
}
