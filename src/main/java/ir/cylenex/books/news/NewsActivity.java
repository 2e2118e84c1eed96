/*
 * Displays one news item full-screen in a right-to-left window. The title, body and date arrive as
 * intent extras, are parsed as HTML and are set on three text views. When extras are present, an
 * analytics event records the item's id. The toolbar's navigation button finishes the activity.
 */
package ir.cylenex.books.news;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.alirezaafkar.toolbar.RtlToolbar;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

public class NewsActivity extends Activity {
    TextView textView, dateView, titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayoutDirection exists only from API 17, hence the version check; older devices keep
        // the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        setContentView(R.layout.news_activity);
        titleView = (TextView) findViewById(R.id.na_title);
        textView = (TextView) findViewById(R.id.na_text);
        dateView = (TextView) findViewById(R.id.na_date);
        titleView.setTypeface(Global.sansFont);
        textView.setTypeface(Global.sansFont);
        dateView.setTypeface(Global.sansFont);

        // Lets links inside the HTML body respond to taps; without it the link spans are drawn but
        // do nothing when touched.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final RtlToolbar toolbar = (RtlToolbar) findViewById(R.id.news_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no extras, the views keep their layout defaults and no event is logged. Each string
        // goes through Html.fromHtml, so markup in the stored text is rendered rather than shown
        // literally.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            String title = extras.getString("title");
            titleView.setText(Html.fromHtml(title));

            String text = extras.getString("text");
            textView.setText(Html.fromHtml(text));

            String date = extras.getString("date");
            dateView.setText(Html.fromHtml(date));

            // The list screen sends the id as a string, while notifications posted by
            // NewsRecipient put no id extra at all.
            Answers.getInstance()
                    .logCustom(new CustomEvent("NewsShown")
                            .putCustomAttribute("news id", extras.getString("id")));

        }
    }
}
