/*
 * Home screen: nine tiles, each a text view inside its own FrameLayout, that either start another
 * screen of the app or open a web page. onCreate binds the views, sets fonts, defers text sizing
 * until the first draw when layout heights are known, wires the clicks, then starts a background
 * version check and schedules a news alarm through Global. A back press first runs the rating
 * check, then needs a second press within two seconds to exit. The rating and update prompts are
 * separate activities that store the user's answers in Global.preferences, and this class reads
 * them back to decide whether to show each prompt again.
 */
package ir.cylenex.books;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.news.VersionRequest;
import ir.cylenex.books.sections.favorite.FavoriteActivity;
import ir.cylenex.books.sections.inventory.InventoryActivity;
import ir.cylenex.books.sections.search.SearchActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.AutoResizeTextView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private AutoResizeTextView fehrestButton;
    private AutoResizeTextView searchButton;
    private AutoResizeTextView biographyButton;
    private AutoResizeTextView bookmarkButton;
    private AutoResizeTextView aboutYasinButton;
    private AutoResizeTextView khomsButton;
    private AutoResizeTextView askQuestionButton;
    private AutoResizeTextView aboutDaftarButton;
    private AutoResizeTextView otherBooksButton;
    private FrameLayout fehrestLayout;
    private FrameLayout searchLayout;
    private FrameLayout biographyLayout;
    private FrameLayout bookmarkLayout;
    private FrameLayout aboutYasinLayout;
    private FrameLayout khomsLayout;
    private FrameLayout askQuestionLayout;
    private FrameLayout aboutDaftarLayout;
    private FrameLayout otherBooksLayout;
    /**
     * Set the first time the rating check gets past its opt-out tests; it is not saved with the
     * instance state, so a recreated activity may check again.
     */
    private boolean ratingPrompted = false;
    /**
     * True only during the two-second window after a first back press.
     */
    private boolean backPressedOnce = false;

    private String instagramUrl = "https://www.instagram.com/_u/sample_office";
    private String instagramPackage = "com.instagram.android";
    private String instagramProfileUrl = "https://www.instagram.com/sample_office";
    /**
     * Opened by the khoms tile through openUrl.
     */
    private String websiteUrl = "http://office.example/";
    private String bazaarUrl = "bazaar://collection?slug=by_author&aid=sample_office";
    private String bazaarPackage = "com.farsitel.bazaar";
    private String cafeBazaarUrl = "https://cafebazaar.ir/developer/sample_office";
    private String telegramUrl = "http://t.me/sample_office";
    private String telegramPackage = "org.telegram.messenger";

    /**
     * Each call returns a new listener that starts the given activity class with an explicit
     * intent from this screen.
     */
    private View.OnClickListener createActivityLauncher(final Class<?> activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, activity);
                MainActivity.this.startActivity(intent);
            }
        };
    }

    /**
     * textSize is treated as sp and converted to pixels with the display's scaled density: 120 at
     * a scaled density of 2.0 becomes 240.0 before setTextSize. The size cache is then turned off
     * on the target view.
     */
    private void applyTextSize(int textSize, AutoResizeTextView target) {
        target.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, this.getResources().getDisplayMetrics()));
        target.setEnableSizeCache(false);
    }

    /**
     * Registers a one-shot pre-draw listener, so r runs just before the next frame, after layout
     * has given views their sizes; the listener removes itself so r does not run again on later
     * frames.
     */
    public static void runAfterFirstDraw(final View view, final Runnable r) {
        ViewTreeObserver vto = view.getViewTreeObserver();

        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                r.run();
                // The observer is fetched again from the view instead of reusing vto, because the
                // observer first obtained may no longer be alive by the time the callback fires.
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeOnPreDrawListener(this);
                // Returning true lets the pending draw go ahead.
                return true;
            }

        };
        vto.addOnPreDrawListener(preDrawListener);
    }

    /**
     * Parses the URL and hands it to whatever app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Uri parsedUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, parsedUri));
        }
    }


    /**
     * Does nothing if this instance already ran the check or the user answered yes or no in
     * RatingActivity (each stored there as 1). Otherwise it marks the check as done and opens
     * RatingActivity when the preference counter is at least 3 or at least 3 days have passed
     * since the stored date, resetting the counter to 0 when it does. Example: counter 1 and a
     * stored date 4 days ago gives install_days 4, so the prompt opens; counter 1 and 1 day gives
     * no prompt, and no further check until the activity is recreated.
     */
    private void showRatingIfNeeded() {
        int install_day = Global.preferences.getInt("install_day");
        int install_month = Global.preferences.getInt("install_month");
        // RatingActivity stores the date as day of month, zero-based Calendar.MONTH and year, and
        // that is the form daysSinceDate expects.
        int install_days = daysSinceDate(Global.preferences.getInt("install_year"), install_month, install_day);
        int notAtAllclickCount = Global.preferences.getInt("notAtAll");
        int yesCount = Global.preferences.getInt("yes");
        if (ratingPrompted || notAtAllclickCount == 1 || yesCount == 1) {
            return;
        }
        ratingPrompted = true;
        if (Global.preferences.getCounter() >= 3 || install_days >= 3) {
            Global.preferences.setCounter(0);
            startActivity(new Intent(Global.appContext, RatingActivity.class));
        }
    }

    /**
     * month is zero-based as in Calendar.set. The given date keeps the current clock time, because
     * set(year, month, date) leaves the hour fields from getInstance unchanged. The result is the
     * count of whole elapsed days, 0 when the two instants are equal, and -1 for a later instant.
     */
    public int daysSinceDate(int year, int month, int date) {
        Calendar install_day = Calendar.getInstance();
        install_day.set(year, month, date);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        if (now.after(install_day))
            return (int) ((now.getTimeInMillis() - install_day.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        if (now.equals(install_day))
            return 0;
        return -1;
    }


    /**
     * A local AsyncTask requests arg_ws + "GetLatestVersion/" + currentVersion + "," + appStore
     * off the main thread and parses its LatestVersion field as a double. onPostExecute then runs
     * on the main thread and hands off to showUpdateIfNeeded only when that number exceeds 2.
     */
    public void checkLatestVersion(String currentVersion, String appStore) {

        class GetLatestVersion extends AsyncTask<Void, Void, Double> {

            protected Double doInBackground(Void... voids) {
                VersionRequest vr = new VersionRequest();
                String sr = vr.getResponse(getResources().getString(R.string.arg_ws) + "GetLatestVersion/" + currentVersion + "," + appStore);
                // 2 is the baseline. A null response or a JSON error leaves it unchanged, which
                // onPostExecute treats as no newer version.
                double latestVersion = 2;
                if (sr != null) {
                    try {
                        JSONObject jObj = new JSONObject(sr);
                        Log.e("result", sr);
                        String n = jObj.getString("LatestVersion");
                        latestVersion = Double.parseDouble(n);
                    } catch (JSONException e) {
                        Log.e("", "Json parsing error: " + e.getMessage());
                    }
                }

                return latestVersion;
            }

            protected void onPostExecute(Double newVersion) {
                super.onPostExecute(newVersion);
                // Strictly greater: "2.1" parses to 2.1 and leads to the update check, while "2"
                // does nothing.
                if (newVersion > 2)
                    showUpdateIfNeeded();
            }
        }

        GetLatestVersion gl = new GetLatestVersion();
        gl.execute();

    }

    /**
     * Opens UpdateActivity unless the user declined an update fewer than 30 days ago.
     * UpdateActivity stores "no" and the decline date for that. Example: declined 10 days ago
     * returns early; declined 30 days ago shows the prompt again. When the stored version is not
     * "no", the prompt opens whatever the date.
     */
    public void showUpdateIfNeeded() {
        // stored as day, month, year
        int install_day = Global.preferences.getLatestVersionDate().get(0);
        int install_month = Global.preferences.getLatestVersionDate().get(1);
        // daysSinceDate returns -1 for a date later than now, and since -1 is under 30 that also
        // keeps the prompt suppressed.
        int install_days = daysSinceDate(Global.preferences.getLatestVersionDate().get(2), install_month, install_day);
        if (Global.preferences.getLatestVersion().equals("no") && install_days < 30)
            return;
        startActivity(new Intent(Global.appContext, UpdateActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The rating check runs on every back press, before the exit logic.
        showRatingIfNeeded();
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, "\u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0645\u062c\u062f\u062f\u0627 \u06a9\u0644\u064a\u062f \u0628\u0627\u0632\u06af\u0634\u062a \u0631\u0627 \u0641\u0634\u0627\u0631 \u062f\u0647\u064a\u062f", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so after 2000 ms the flag is cleared there,
        // and a later press counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        getSupportActionBar().hide();

        // Restores the firstBoot value written in onSaveInstanceState, so Global keeps it across
        // activity recreation.
        if (savedInstanceState != null)
            Global.firstBoot = savedInstanceState.getBoolean("firstboot");

        TextView version = (TextView) findViewById(R.id.version);
        version.setTypeface(Global.sansFont);

        fehrestLayout = (FrameLayout) findViewById(R.id.fehrest_layout);
        searchLayout = (FrameLayout) findViewById(R.id.search_layout);
        biographyLayout = (FrameLayout) findViewById(R.id.biography_layout);
        bookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);
        aboutYasinLayout = (FrameLayout) findViewById(R.id.about_yasin_layout);
        khomsLayout = (FrameLayout) findViewById(R.id.khoms_layout);
        askQuestionLayout = (FrameLayout) findViewById(R.id.ask_question_layout);
        aboutDaftarLayout = (FrameLayout) findViewById(R.id.about_daftar_layout);
        otherBooksLayout = (FrameLayout) findViewById(R.id.other_books_layout);

        fehrestButton = (AutoResizeTextView) findViewById(R.id.fehrest_btn);
        searchButton = (AutoResizeTextView) findViewById(R.id.search_btn);
        biographyButton = (AutoResizeTextView) findViewById(R.id.biography_btn);
        bookmarkButton = (AutoResizeTextView) findViewById(R.id.bookmark_btn);
        aboutYasinButton = (AutoResizeTextView) findViewById(R.id.about_yasin_btn);
        khomsButton = (AutoResizeTextView) findViewById(R.id.khoms_btn);
        askQuestionButton = (AutoResizeTextView) findViewById(R.id.ask_question_btn);
        aboutDaftarButton = (AutoResizeTextView) findViewById(R.id.about_daftar_btn);
        otherBooksButton = (AutoResizeTextView) findViewById(R.id.other_books_btn);

        fehrestButton.setTypeface(Global.symbolFont);
        searchButton.setTypeface(Global.symbolFont);
        biographyButton.setTypeface(Global.symbolFont);
        bookmarkButton.setTypeface(Global.symbolFont);
        aboutYasinButton.setTypeface(Global.symbolFont);
        khomsButton.setTypeface(Global.symbolFont);
        askQuestionButton.setTypeface(Global.symbolFont);
        aboutDaftarButton.setTypeface(Global.symbolFont);
        otherBooksButton.setTypeface(Global.symbolFont);

        // size each button's text from its layout height once the layouts are measured
        runAfterFirstDraw(fehrestLayout, new Runnable() {

            @Override
            public void run() {
                // One callback registered on fehrestLayout reads all nine layouts. They share the
                // same view tree, so all of them have been laid out before its pre-draw pass. Each
                // height, in pixels, becomes the sp size of its tile's text.
                int layout_height = fehrestLayout.getHeight();
                applyTextSize(layout_height, fehrestButton);

                layout_height = searchLayout.getHeight();
                applyTextSize(layout_height, searchButton);

                layout_height = bookmarkLayout.getHeight();
                applyTextSize(layout_height, bookmarkButton);

                layout_height = biographyLayout.getHeight();
                applyTextSize(layout_height, biographyButton);

                layout_height = aboutYasinLayout.getHeight();
                applyTextSize(layout_height, aboutYasinButton);

                layout_height = khomsLayout.getHeight();
                applyTextSize(layout_height, khomsButton);

                layout_height = askQuestionLayout.getHeight();
                applyTextSize(layout_height, askQuestionButton);

                layout_height = aboutDaftarLayout.getHeight();
                applyTextSize(layout_height, aboutDaftarButton);

                layout_height = otherBooksLayout.getHeight();
                applyTextSize(layout_height, otherBooksButton);
            }
        });

        // Seven tiles open screens of this app, and each gets a new launcher bound to its activity
        // class.
        fehrestButton.setOnClickListener(createActivityLauncher(InventoryActivity.class));
        searchButton.setOnClickListener(createActivityLauncher(SearchActivity.class));
        biographyButton.setOnClickListener(createActivityLauncher(BiographyActivity.class));
        bookmarkButton.setOnClickListener(createActivityLauncher(FavoriteActivity.class));
        aboutYasinButton.setOnClickListener(createActivityLauncher(AboutYasinActivity.class));
        aboutDaftarButton.setOnClickListener(createActivityLauncher(AboutDaftarActivity.class));
        askQuestionButton.setOnClickListener(createActivityLauncher(AskQuestionActivity.class));

        // The khoms tile opens websiteUrl in an external app instead of an in-app screen.
        khomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(websiteUrl);
            }
        });

        khomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(websiteUrl);
            }
        });

        // Opens a fixed external page, then logs an analytics event for the tile.
        otherBooksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://www.sistani.org/persian/book/fatwa/");
                Answers.getInstance().logCustom(new CustomEvent("other_books"));
            }
        });


        // "103" is passed as the current version and the store name comes from resources. The
        // check is asynchronous, so onCreate returns without waiting for the server.
        checkLatestVersion("103", Global.appContext.getResources().getString(R.string.app_store));
        Global.scheduleNewsAlarm();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is part of the saved state that onCreate reads back.
        outState.putBoolean("firstboot", Global.firstBoot);
        super.onSaveInstanceState(outState);
    }
}
