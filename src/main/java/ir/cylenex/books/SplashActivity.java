/*
 * Shows a full-screen splash for 1500 ms, then starts MainActivity, finishes itself and
 * cross-fades. Crashlytics is set up through Fabric here before anything else. onPause cancels the
 * pending launch and onResume posts it again with the full delay, so the main screen never opens
 * in the background; the wait restarts from zero rather than continuing.
 */
package ir.cylenex.books;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.cylenex.books.sistani.resale.R;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable launchRunnable;
    private int delayMillis = 1500;
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        launchRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
                // Called after startActivity and finish so the fade applies to this transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        handler = new Handler();
        handler.postDelayed(launchRunnable, delayMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume tell a real pause from the first resume after onCreate, which would
        // otherwise post the launch twice.
        paused = true;
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            handler.postDelayed(launchRunnable, delayMillis);
            paused = false;
        }
    }
}
