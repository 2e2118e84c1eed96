/*
 * Shows one section's questions as pages of a swipeable pager, starting at the question whose id
 * comes in the launching intent, with a top bar for going back, bookmarking, sharing and changing
 * font size. The sibling id list from the database is laid out in reverse, so pager index p holds
 * id list entry size-1-p. The page-change listener uses the same mapping to keep questionId and
 * the bookmark icon in step with the visible page. The pager and the font panel are static so that
 * QuestionFragment pages and hideFontPanel can reach them. Font changes go out as a broadcast, and
 * the chosen step is saved in preferences.
 */
package ir.cylenex.books.sections.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.SwipDirViewPager;

import java.util.List;

public class QuestionActivity extends AppCompatActivity {

    public static final String EXTRA_ID = "id";
    /**
     * Id of the question on screen; it is set from the intent, then rewritten by onPageScrolled,
     * and read by the bookmark and share buttons.
     */
    int questionId;
    /**
     * Pager index when the current drag began; once scrolling settles it shows whether the user
     * pushed past the first or last page.
     */
    int lastPage;
    public static SwipDirViewPager viewPager;
    private TextView fontSizeView, bookmarkView, shareView;
    private SeekBar fontSeekBar;
    public static LinearLayout fontLayout;
    private ImageButton backButton;
    @SuppressLint("InlinedApi")
    public static void setFontScale(int scale) {
        Intent scaleChange = new Intent();
        scaleChange.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        scaleChange.setAction("scaleFactor");
        scaleChange.putExtra("scaleFactor", ((float) scale) / 10);
        Global.appContext.sendBroadcast(scaleChange);
        Global.preferences.setFontSize(scale);
    }

    public static void hideFontPanel() {
        // Called on page touches; it only hides the panel, so a tap on the text never opens it.
        if (QuestionActivity.fontLayout.getVisibility() == View.VISIBLE)
            QuestionActivity.fontLayout.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void setupFontPanel() {
        // The range 0..15 matches the bounds that the pinch gesture in QuestionFragment clamps to.
        fontSeekBar.setMax(15);
        fontSeekBar.setKeyProgressIncrement(1);
        int fontSize = Global.preferences.getFontSize();
        fontSeekBar.setProgress(fontSize);
        // Toggles the panel, so a second tap on the font button closes it.
        fontLayout.setVisibility(fontLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        // Each move of the bar, whether by the user or by code, rebroadcasts the scale at once
        // rather than waiting for the touch to end.
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setFontScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_activity);

        viewPager = (SwipDirViewPager) findViewById(R.id.viewpager);

        fontSeekBar = (SeekBar) findViewById(R.id.font_seek);
        fontLayout = (LinearLayout) findViewById(R.id.font_layout);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Requires the launching intent to carry EXTRA_ID in its extras.
        questionId = extras.getInt(EXTRA_ID);

        backButton = (ImageButton) findViewById(R.id.question_back);
        shareView = (TextView) findViewById(R.id.question_share);
        bookmarkView = (TextView) findViewById(R.id.question_bookmark);
        fontSizeView = (TextView) findViewById(R.id.question_font_size);

        shareView.setTypeface(Global.symbolFont);
        bookmarkView.setTypeface(Global.symbolFont);
        fontSizeView.setTypeface(Global.symbolFont);

        // Bookmarks are keyed by the id as a string.
        bookmarkView.setText(Global.preferences.isBookmarked(questionId + "") ? R.string.bookmark_filled : R.string.bookmark_outline);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored state rather than the label, so the icon follows the store;
                // only additions are logged as an analytics event.
                if (Global.preferences.isBookmarked(questionId + "")) {
                    bookmarkView.setText(R.string.bookmark_outline);
                    Global.preferences.removeBookmark(questionId + "");
                } else {
                    bookmarkView.setText(R.string.bookmark_filled);
                    Global.preferences.addBookmark(questionId + "");
                    Answers.getInstance().logCustom((new CustomEvent("Add To Favorites")));
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
				// The shared text is a fixed heading, then the subject's first question number and
				// name, then the subject's first text with its HTML tags turned to plain text.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "رساله حاج سید علی سیستانی \n" +
                        "  مساله  " + Global.database.getFirstMasaleNo(questionId) + ":" + Global.database.getSubjectName(questionId) + "\n " +
                        Html.fromHtml(Global.database.getFirstTextOfSubject(questionId)));
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
            }
        });
        fontSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity.this.setupFontPanel();
            }
        });

        // The adapter and the ids list below both come from getSiblingLeafIds, and the index
        // mapping relies on the two calls returning the same order.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), Global.database.getSiblingLeafIds(questionId));


        viewPager.setAdapter(adapter);

        final List<Integer> ids = Global.database.getSiblingLeafIds(questionId);

        // pages are held in reverse order of the id list
        int questionPos = ids.size() - 1 - ids.indexOf(questionId);
        // For ids [10, 11, 12] and questionId 11, indexOf gives 1 and the pager opens at 3-1-1 =
        // 1; id 12 would open at 0.
        viewPager.setCurrentItem(questionPos);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps the pager index back through the reversed layout (position 0 of ids [10,
                // 11, 12] gives id 12) and refreshes the bookmark label. A nonzero offset means
                // the page is mid-drag, so the font panel is hidden.
                questionId = ids.get(ids.size() - position - 1);
                QuestionActivity.this.bookmarkView.setText(Global.preferences.isBookmarked(questionId + "") ? R.string.bookmark_filled : R.string.bookmark_outline);
                if (positionOffset != 0) {
                    QuestionActivity.fontLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that starts on page 0 and swipes left, or on the last page and swipes
                // right, cannot move the pager. Once idle, the edge fragment is told the direction
                // so it can point the user to the neighbouring section.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    lastPage = viewPager.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    QuestionPagerAdapter pagerAdapter = (QuestionPagerAdapter) viewPager.getAdapter();
                    if (
                            (lastPage == 0 && viewPager.getSwipDirection() == SwipDirViewPager.SwipDirection.left)
                                    ||
                                    (lastPage == pagerAdapter.getCount() - 1 && viewPager.getSwipDirection() == SwipDirViewPager.SwipDirection.right)
                            ) {
                        ((QuestionFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onPageSwiped(
                                viewPager.getSwipDirection()
                        );
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
