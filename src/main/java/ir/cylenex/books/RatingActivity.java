/*
 * Dialog that asks the user to rate the app, opened by MainActivity's rating check; each answer is
 * saved in Global.preferences, where that check reads it. "Yes" opens the app's store page and
 * stores yes=1, and "no" stores notAtAll=1; either one stops later prompts. "Not yet" and a touch
 * outside the dialog store today as the new install date, which restarts the three-day wait.
 */
package ir.cylenex.books;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.Calendar;

public class RatingActivity extends Activity {

    Button yesButton;
    Button notYetButton;
    Button noButton;

    /**
     * A touch outside the decor view's hit rectangle counts as "not yet": it stores today's date
     * and finishes. The event is still passed to super either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTimeInMillis(System.currentTimeMillis());
            Global.preferences.setInt("install_day", rightNow.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, the same form daysSinceDate passes to Calendar.set.
            Global.preferences.setInt("install_month", rightNow.get(Calendar.MONTH));
            Global.preferences.setInt("install_year", rightNow.get(Calendar.YEAR));
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_activity);

        yesButton = (Button) findViewById(R.id.yes_btn);
        notYetButton = (Button) findViewById(R.id.notyet_btn);
        noButton = (Button) findViewById(R.id.no_btn);
        TextView message = (TextView) findViewById(R.id.darj_nazar);
        TextView title = (TextView) findViewById(R.id.title);

        message.setTypeface(Global.sansFont);
        title.setTypeface(Global.sansFont);
        yesButton.setTypeface(Global.sansFont);
        noButton.setTypeface(Global.sansFont);
        notYetButton.setTypeface(Global.sansFont);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Action, data URL and target package all come from string resources.
                    // startActivity throws if no installed app matches, and control then goes to
                    // the catch before the yes flag is written.
                    Intent mintent = new Intent(getResources().getString(R.string.market_intent));
                    mintent.setData(Uri.parse(getResources().getString(R.string.app_in_market_url)));
                    mintent.setPackage(getResources().getString(R.string.market_pachage));
                    startActivity(mintent);
                    // Stored only after the store launch succeeds, so a failed launch leaves the
                    // user open to future prompts.
                    Global.preferences.setInt("yes", 1);
                    finish();
                } catch (Exception e) {
                    // On failure the dialog stays open and a long toast reports the error.
                    e.printStackTrace();
                    Toast.makeText(Global.appContext, R.string.connection_fails, Toast.LENGTH_LONG).show();
                }
            }
        });

        notYetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(System.currentTimeMillis());
                Global.preferences.setInt("install_day", rightNow.get(Calendar.DAY_OF_MONTH));
                Global.preferences.setInt("install_month", rightNow.get(Calendar.MONTH));
                Global.preferences.setInt("install_year", rightNow.get(Calendar.YEAR));
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A permanent opt-out; MainActivity returns early whenever this value is 1.
                Global.preferences.setInt("notAtAll", 1);
                finish();
            }
        });
    }

}
