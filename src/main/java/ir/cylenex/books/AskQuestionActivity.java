/*
 * Shows a screen with three ways to send a question: open a web page, compose an SMS or compose an
 * email, each addressed from a string resource. onCreate inflates the layout, logs an analytics
 * event, applies the shared Global typefaces, and wires each channel's button and its text label
 * to a separate listener from the matching factory method, so tapping the icon or the label does
 * the same thing. Each listener logs its own analytics event before it starts an implicit intent.
 */
package ir.cylenex.books;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alirezaafkar.toolbar.RtlToolbar;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

public class AskQuestionActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; null until then.
     */
    YSTextView hintText1, hintText2;
    Button siteButton, smsButton, emailButton;
    TextView siteLabel, smsLabel, emailLabel;

    private View.OnClickListener createWebsiteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the intent starts, so it is counted even if launching
                // the page fails.
                Answers.getInstance().logCustom(new CustomEvent("Estefta_Website"));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web)));
                AskQuestionActivity.this.startActivity(intent);
            }
        };
    }

    private View.OnClickListener createSmsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Estefta_SMS"));
                try {
                    // The "vnd.android-dir/mms-sms" type asks for an SMS composer, and the
                    // "address" and "sms_body" extras prefill the recipient from resources and a
                    // fixed body prefix.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", getResources().getString(R.string.sms));
                    sendIntent.putExtra("sms_body", "\u0637\u0631\u062d \u0633\u0648\u0627\u0644: ");
                    AskQuestionActivity.this.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AskQuestionActivity.this, "\u0634\u0645\u0627 \u0642\u0627\u062f\u0631 \u0628\u0647 \u0627\u0631\u0633\u0627\u0644 \u067e\u064a\u0627\u0645\u06a9 \u0646\u064a\u0633\u062a\u064a\u062f :(", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private View.OnClickListener createEmailClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Estefta_Email"));
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the same
                // address is also passed in EXTRA_EMAIL, with a fixed subject and an empty body.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.email), null));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                i.putExtra(Intent.EXTRA_SUBJECT, "\u0637\u0631\u062d \u0633\u0648\u0627\u0644 ");
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setAction(Intent.ACTION_SENDTO);
                // The chooser makes the user pick a mail app on each tap instead of a saved
                // default.
                AskQuestionActivity.this.startActivity(Intent.createChooser(i, "Send email..."));
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.ask_question_layout);

        Answers.getInstance().logCustom(new CustomEvent("Estefta"));

        // The navigation icon just finishes this activity and returns to the previous screen.
        RtlToolbar toolbar = (RtlToolbar) this.findViewById(R.id.ask_question_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskQuestionActivity.this.finish();
            }
        });

        hintText1 = (YSTextView) findViewById(R.id.hint_txt1);
        hintText2 = (YSTextView) findViewById(R.id.hint_txt2);
        siteButton = (Button) findViewById(R.id.site_btn);
        smsButton = (Button) findViewById(R.id.sms_btn);
        emailButton = (Button) findViewById(R.id.email_btn);
        siteLabel = (TextView) findViewById(R.id.site_label);
        smsLabel = (TextView) findViewById(R.id.sms_label);
        emailLabel = (TextView) findViewById(R.id.email_label);

        // Hints and labels use the shared sans typeface, and the three buttons use the symbol
        // typeface; both are static fields on Global.
        hintText1.setTypeface(Global.sansFont);
        hintText2.setTypeface(Global.sansFont);
        siteButton.setTypeface(Global.symbolFont);
        smsButton.setTypeface(Global.symbolFont);
        emailButton.setTypeface(Global.symbolFont);
        siteLabel.setTypeface(Global.sansFont);
        smsLabel.setTypeface(Global.sansFont);
        emailLabel.setTypeface(Global.sansFont);

        hintText1.setTextFromXml(getResources().getString(R.string.ask_question_hint1));
        hintText2.setTextFromXml(getResources().getString(R.string.ask_question_hint2));

        // Each view gets its own listener instance, but the label and the button of a channel
        // behave identically.
        siteLabel.setOnClickListener(createWebsiteClickListener());
        siteButton.setOnClickListener(createWebsiteClickListener());

        smsLabel.setOnClickListener(createSmsClickListener());
        smsButton.setOnClickListener(createSmsClickListener());

        emailLabel.setOnClickListener(createEmailClickListener());
        emailButton.setOnClickListener(createEmailClickListener());
    }
}
