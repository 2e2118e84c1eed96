/*
 * Dialog offering an app update, opened by MainActivity.showUpdateIfNeeded. "Yes" opens the app's
 * page in the store package named in resources and closes; if that launch throws, a toast appears
 * and the dialog stays. "No" stores the latest version as "no" together with today's date, which
 * MainActivity uses to hold the prompt back for 30 days.
 */
package ir.cylenex.books;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.Calendar;

public class UpdateActivity extends Activity {

    Button updateYesButton;
    Button updateNoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);

        updateYesButton = (Button) findViewById(R.id.update_yes_btn);
        updateNoButton = (Button) findViewById(R.id.update_no_btn);
        TextView message = (TextView) findViewById(R.id.update_message);
        TextView title = (TextView) findViewById(R.id.update_title);

        message.setTypeface(Global.sansFont);
        title.setTypeface(Global.sansFont);
        updateYesButton.setTypeface(Global.sansFont);
        updateNoButton.setTypeface(Global.sansFont);

        updateYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A plain VIEW intent limited to the store package, so only that app can
                    // handle the page URL.
                    Intent mintent = new Intent("android.intent.action.VIEW");
                    mintent.setData(Uri.parse(getResources().getString(R.string.app_in_market_url)));
                    mintent.setPackage(getResources().getString(R.string.market_pachage));
                    startActivity(mintent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Global.appContext, R.string.connection_fails, Toast.LENGTH_LONG).show();
                }
            }
        });

        updateNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Global.preferences.setLatestVersion("no");
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(System.currentTimeMillis());
                // Stored as day, zero-based month, year, the order showUpdateIfNeeded reads back
                // with get(0), get(1) and get(2).
                Global.preferences.setLatestVersionDate(rightNow.get(Calendar.DAY_OF_MONTH), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.YEAR));
                finish();
            }
        });
    }
}
