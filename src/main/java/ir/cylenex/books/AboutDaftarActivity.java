/*
 * Shows an information screen whose text comes from an XML string resource rendered by YSTextView,
 * logs an Answers event on open, and turns tapped links in that text into intents. The click
 * listener reads each run's "type" attribute and opens a map, the dialer, an SMS composer or an
 * email chooser. If no app handles the map, dial or SMS intent, a short toast is shown instead.
 * The toolbar closes the screen from its navigation icon and shares the displayed text from its
 * menu.
 */
package ir.cylenex.books;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alirezaafkar.toolbar.RtlToolbar;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

public class AboutDaftarActivity extends AppCompatActivity {
    private YSTextView.ClickableTextListener createClickableTextListener(final YSTextView textView, final String title) {
        return new YSTextView.ClickableTextListener() {
            @Override
            public void onClickableText(YSTextView.ClickableTextEvent event) {
                // The tapped run carries the link text and its attributes; the values compared
                // below are distinct, so at most one branch fires per tap, and equalsIgnoreCase
                // lets "TEL" match too.
                ParagraphParser.Run runData = event.getLink();
                if (runData.attributes.getValue("type").equalsIgnoreCase("address")) {
                    try {
                        // The location is a fixed geo URI written in the code, not taken from the
                        // run's text.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:<10.0000000>,<20.0000000>?q=<10.0000000>,<20.0000000>"));
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Global.appContext,
                                "امکان مشاهده مکان دفتر بر روی نقشه برای شما وجود ندارد ",
                                Toast.LENGTH_SHORT).show();

                    }
                }
                if (runData.attributes.getValue("type").equalsIgnoreCase("tel")) {
                    try {
                        // The run text is trimmed first, so "  12345 " becomes "tel:12345";
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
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
                        // The address extra takes the trimmed run text, and the message body
                        // starts empty.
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
                    // Uri.fromParts builds a mailto URI from the trimmed run text; the chooser
                    // lets the user pick a mail app, with a fixed subject and an empty body.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", runData.text.toString().trim(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "طرح سوال ");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setAction(Intent.ACTION_SENDTO);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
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
        setContentView(R.layout.about_daftar_layout);
        Answers.getInstance().logCustom(new CustomEvent("about daftar"));
        // Declared final because the menu listener below reads its text when sharing.
        final YSTextView mainText = ((YSTextView) findViewById(R.id.about_daftar_main_textview));
        mainText.setTypeface(Global.sansFont);
        mainText.setTextFromXml(getResources().getString(R.string.about_daftar_string));
        mainText.setClickableTextListener(createClickableTextListener(mainText, "inf"));
        RtlToolbar toolbar = findViewById(R.id.about_daftar_toolbar);
        // The toolbar's navigation icon closes the screen the same way onSupportNavigateUp does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any menu item triggers the share, since the item is not inspected; the shared text is a
        // fixed heading followed by the text shown at the time of the tap.
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "دفتر  آقای فلانی : \n " + mainText.getText());
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
                return true;
            }

        });
    }
}
