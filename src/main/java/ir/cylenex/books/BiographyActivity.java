/*
 * Displays a biography text loaded from a string resource and lets the user share it. The toolbar
 * navigation icon finishes the activity, and any toolbar menu item builds a plain-text ACTION_SEND
 * intent that joins a fixed heading with the text currently shown, offered through a chooser.
 */
package ir.cylenex.books;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.alirezaafkar.toolbar.RtlToolbar;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

public class BiographyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biography_layout);

        Answers.getInstance().logCustom(new CustomEvent("biography"));

        // Declared final so that the anonymous menu listener below can read it when a share is
        // requested.
        final YSTextView bioText = (YSTextView) findViewById(R.id.bio);
        bioText.setTypeface(Global.sansFont);
        bioText.setTextFromXml(getResources().getString(R.string.biography));

        RtlToolbar toolbar = (RtlToolbar) this.findViewById(R.id.biography_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiographyActivity.this.finish();
            }
        });

        // The tapped item is not inspected, so every menu item shares; returning true marks the
        // click as handled.
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // getText() is read at click time, so the share carries whatever the view displays
                // at that moment.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\u0632\u0646\u062f\u06af\u06cc\u0646\u0627\u0645\u0647 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647  \u0627\u0644\u0639\u0638\u0645\u06cc \u062d\u0627\u062c \u0633\u06cc\u062f \u0639\u0644\u06cc \u0633\u06cc\u0633\u062a\u0627\u0646\u06cc : \n " + bioText.getText());
                sendIntent.setType("text/plain");
                BiographyActivity.this.startActivity(Intent.createChooser(sendIntent, "Share Via"));
                return true;
            }
        });
    }
}
