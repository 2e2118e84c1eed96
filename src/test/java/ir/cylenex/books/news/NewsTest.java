/*
 * Robolectric tests of the news sync and the news screens. Each test starts without news.db. sync
 * runs NewsRecipient once against a TestService answer and returns the requested paths, and titles
 * reads the stored items back as "id title". The tests cover the daily alarm set on boot, the
 * first and later syncs with their stored check date, bad answers, and the list and item screens.
 */
package ir.cylenex.books.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.cylenex.books.TestService;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.AlarmManagerBR;
import ir.cylenex.books.utility.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Removes the news database file so items from one test do not reach the next.
        new File("/data/data/" + app.getPackageName() + "/databases/news.db").delete();
    }

    private static String item(int id, String deleted, String subject) {
        // One news entry in the service's JSON form; Deleted "1" marks it as removed, and AppIDs
        // lists the apps it is for in parentheses.
        return "{\"ID\": " + id + ", \"AppIDs\": \"(103)\", \"Deleted\": \"" + deleted + "\", \"FileType\": \"text\","
                + " \"NewsDate\": \"2026-12-1\", \"Link\": \"\", \"Subject\": \"" + subject + "\", \"Text\": \"<p>متن <b>خبر</b></p>\"}";
    }

    private static List<String> sync(String body) throws Exception {
        try (TestService service = new TestService(200, body)) {
            // handleIntent runs the sync on the test thread, so the service has answered before it
            // closes.
            Robolectric.buildIntentService(NewsRecipient.class, new Intent()).create().handleIntent();
            return service.requests;
        }
    }

    private static List<String> titles() {
        NewsDatabase db = new NewsDatabase();
        List<String> titles = new ArrayList<>();
        for (NewsItem item : db.getAllNews()) {
            titles.add(item.getId() + " " + item.getTitle());
        }
        db.close();
        return titles;
    }

    @Test
    public void aDailyAlarmRunsTheSyncAndBootSetsItAgain() {
        List<ResolveInfo> boot = app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        // The boot broadcast must resolve to AlarmManagerBR as declared in the manifest.
        assertEquals(AlarmManagerBR.class.getName(), boot.get(0).activityInfo.name);
        new AlarmManagerBR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // A trigger time already past makes the first sync run at once, and then once a day.
        assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis());
        PendingIntent operation = alarm.operation;
        assertEquals(NewsRecipient.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aFirstAnswerIsStoredAndNotifiedAndAdvancesTheDate() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, so 1 is added, and there is no zero padding: the fifth day
        // of the third month ends in -3-5.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        List<String> requests = sync("[" + item(1, "0", "عنوان") + "]");
        // With no stored date, the request starts from today, followed by 103, 2 and 1.
        assertTrue(requests.get(0), requests.get(0).startsWith("/GetNews/" + today + ",103,2,1,"));
        assertEquals(List.of("1 عنوان"), titles());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("عنوان", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // A good answer moves the check date to today.
        assertEquals(today, Global.preferences.getDate());
    }

    @Test
    public void laterAnswersUpdateAndDeleteKnownItemsOnly() throws Exception {
        Global.preferences.setDate("2026-1-2");
        List<String> requests = sync("[" + item(1, "0", "اول") + "]");
        // A stored date is sent in place of today.
        assertTrue(requests.get(0).startsWith("/GetNews/2026-1-2,103,"));
        // Item 1 is known, so it is updated; item 7 is marked deleted and is unknown, so nothing
        // is stored for it.
        sync("[" + item(1, "0", "اول تازه") + "," + item(7, "1", "پاک‌شده") + "]");
        assertEquals(List.of("1 اول تازه"), titles());
        // Deleted "1" on a known item removes it.
        sync("[" + item(1, "1", "اول تازه") + "]");
        assertEquals(List.of(), titles());
    }

    @Test
    public void aBadAnswerLeavesTheCheckDate() throws Exception {
        Global.preferences.setDate("2026-1-2");
        sync("not json");
        // An array whose second entry lacks fields: the first entry is still stored, but the date
        // does not move.
        sync("[" + item(1, "0", "اول") + ", {\"ID\": 2}]");
        assertEquals("2026-1-2", Global.preferences.getDate());
        assertEquals(List.of("1 اول"), titles());
    }

    @Test
    public void theListShowsThisAppsNewsAndACardOpensTheItem() {
        NewsDatabase db = new NewsDatabase();
        // AppIDs "(103)(104)" includes this app's 103; item 2 is only for 104 and must stay out of
        // the list.
        db.insertNews(1, "text", "", "<p>متن <b>خبر</b></p>", "<b>عنوان</b>", "2026-12-1", "(103)(104)");
        db.insertNews(2, "text", "", "<p>دیگر</p>", "دیگر", "2026-12-2", "(104)");
        db.close();
        ListOfAllNews list = Robolectric.buildActivity(ListOfAllNews.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.news_list);
        NewsAdapter adapter = (NewsAdapter) recycler.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.all_news_no_news_tv).getVisibility());

        // The first card is built and bound by hand so that its click can be tested.
        NewsViewHolder card = adapter.newViewHolder(recycler, 0);
        adapter.bindItem(card, 0);
        card.cardBackground.performClick();
        // The start is read from the application's shadow, where the card's click records it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsActivity item = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        // The markup in the stored title and text is rendered as plain text.
        assertEquals("عنوان", ((TextView) item.findViewById(R.id.na_title)).getText().toString());
        assertEquals("متن خبر", ((TextView) item.findViewById(R.id.na_text)).getText().toString().trim());
        assertEquals("2026-12-1", ((TextView) item.findViewById(R.id.na_date)).getText().toString());
    }

    @Test
    public void withoutNewsTheListShowsItsText() {
        ListOfAllNews list = Robolectric.buildActivity(ListOfAllNews.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.all_news_no_news_tv).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.news_list).getVisibility());
    }
}
