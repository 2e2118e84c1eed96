/*
 * Shows an about screen: two YSTextView blocks rendered from XML string resources, with an Answers
 * event logged on open. Only the second block, infoText, handles link taps, dispatching on each
 * run's "type" attribute to a map, the dialer, an SMS composer, an email chooser or a browser.
 * Tapping the logo shows a toast with a version string, the scroll view is reset to the top after
 * onCreate, and the toolbar either closes the screen or shares the info text.
 */
package ir.cylenex.books;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alirezaafkar.toolbar.RtlToolbar;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

public class AboutYasinActivity extends AppCompatActivity {

    private YSTextView.ClickableTextListener createClickableTextListener(final YSTextView textView, final String title) {

        return new YSTextView.ClickableTextListener() {

            @Override
            public void onClickableText(YSTextView.ClickableTextEvent event) {
                // These are independent ifs on distinct values, so one tap fires at most one
                // branch; matching ignores case.
                ParagraphParser.Run runData = event.getLink();
                if (runData.attributes.getValue("type").equalsIgnoreCase("address")) {
                    try {
                        // Fixed geo URI; the run's own text is not used for the location.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:<30.000000>,<40.000000>?q=<30.000000>,<40.000000>"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Global.appContext,
                                "امکان مشاهده مکان دفتر بر روی نقشه برای شما وجود ندارد ",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (runData.attributes.getValue("type").equalsIgnoreCase("tel")) {
                    try {
                        // The trimmed run text becomes the number, so "  12345 " opens the dialer
                        // with "tel:12345"; the call is not placed by this intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + runData.text.toString().trim()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Global.appContext,
                                "امکان تماس تلفنی برای شما وجود ندارد",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (runData.attributes.getValue("type").equalsIgnoreCase("sms")) {
                    try {
                        Intent smsInt = new Intent(Intent.ACTION_VIEW);
                        // This type targets a messaging app; the recipient goes in the address
                        // extra, and the body starts empty.
                        smsInt.setType("vnd.android-dir/mms-sms");
                        smsInt.putExtra("address", runData.text.toString().trim());
                        smsInt.putExtra("sms_body", "");
                        startActivity(smsInt);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Global.appContext,
                                "شما قادر به ارسال پیامک نیستید :(",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (runData.attributes.getValue("type").equalsIgnoreCase("email")) {
                    // Builds a mailto URI from the trimmed run text and always shows a chooser,
                    // with a fixed subject and an empty body.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", runData.text.toString().trim(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "طرح سوال ");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setAction(Intent.ACTION_SENDTO);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                if (runData.attributes.getValue("type").equalsIgnoreCase("url")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(runData.text.toString().trim()));
                    startActivity(browserIntent);
                }
            }
        };
    }
    
    // Up navigation closes the screen
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_yasin_layout);
        Answers.getInstance().logCustom(new CustomEvent("about namoone"));

        // The version in the toast is a fixed string in the code, not read from the package.
        ImageView logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AboutYasinActivity.this, "نسخه برنامه: 1.0", Toast.LENGTH_LONG).show();
            }
        });

        final YSTextView mainText = ((YSTextView) findViewById(R.id.about_yasin_main_textview));
        mainText.setTypeface(Global.sansFont);
        mainText.setTextFromXml(getResources().getString(R.string.about_yasin_string));

        // Captured by the posted Runnable below, which runs only when the UI thread handles that
        // queued message, after onCreate has returned.
        final ScrollView scrollView = findViewById(R.id.scrollview);

        // Start the page scrolled to the top once layout is done
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) findViewById(R.id.scrollview)).fullScroll(View.FOCUS_UP);
                scrollView.scrollTo(0, scrollView.getTop());
            }
        });

        // Declared final because the share handler reads its current text.
        final YSTextView infoText = ((YSTextView) findViewById(R.id.yasin_info_txt));
        infoText.setTypeface(Global.sansFont);
        infoText.setTextFromXml(getResources().getString(R.string.yasin_info_string));
        // Only infoText gets link handling; mainText above is display-only.
        infoText.setClickableTextListener(createClickableTextListener(infoText, "inf"));

        RtlToolbar toolbar = findViewById(R.id.about_yasin_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any menu item shares, since the item is not inspected; the text is a fixed heading plus
        // infoText's current content, not mainText's.
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "دفتر  موسسه نمونه : \n " + infoText.getText());
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
                return true;
            }

        });

    }
}
