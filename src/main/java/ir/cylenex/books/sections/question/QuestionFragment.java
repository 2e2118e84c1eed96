/*
 * Renders one question page: it loads the subject's row from the database and fills the number,
 * subject, body and footnote text views from XML. It also wires footnote links, section navigation
 * buttons and pinch-to-zoom. Page placement comes from QuestionActivity's static pager, where this
 * fragment's position counts in id-list order while the pager index runs the other way, so moving
 * to the next question lowers the pager index. At the first or last position the buttons instead
 * open a new QuestionActivity for the neighbouring section. Font scale is read from the shared
 * prefs at creation, and pinch changes are sent through QuestionActivity.setFontScale.
 */
package ir.cylenex.books.sections.question;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.SwipDirViewPager;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

public class QuestionFragment extends Fragment {


    private YSTextView subjectView, matnView, footnoteView;
    private TextView numberView, prevSectionView, nextSectionView;
    public Button nextButton, prevButton;
    private ScrollView scrollView;
    ScaleGestureDetector scaleDetector;

    /**
     * -2 marks an id and position not yet set; the no-argument constructor leaves them that way,
     * and onCreateView takes them back from the saved state.
     */
    private int questionId = -2;
    private int position = -2;

    /**
     * Read for the font step under the key fontSize, default 4.
     */
    SharedPreferences prefs = Global.appContext.getSharedPreferences("prefs",Context.MODE_PRIVATE);

    public QuestionFragment() {
    }

    @SuppressLint("ValidFragment")
    public QuestionFragment(int id, int position) {
        this.questionId = id;
        this.position = position;
    }

    /**
     * Builds the click handler for one text view. MLnk runs open the question with that number in
     * a new activity, and other runs jump to the matching anchor in thisTextView. Body links are
     * wired with the footnote view and tag FootnoteNum, and footnote links with the body view and
     * tag FootnoteLnk, so a click in one pane scrolls to its partner in the other.
     */
    private YSTextView.ClickableTextListener makeLinkListener(final YSTextView thisTextView, final String linkagTag) {
        return new YSTextView.ClickableTextListener() {
            @Override
            public void onClickableText(YSTextView.ClickableTextEvent event) {
                ParagraphParser.Run go = event.getLink();
                if (go.elementName.equalsIgnoreCase("MLnk")) {
                    String masaleNo = go.attributes.getValue("ID").trim();
                    final int questionId = Global.database.getSubjectIdByMasaleNo(masaleNo);
                    Intent intent = new Intent(Global.appContext, QuestionActivity.class);
                    intent.putExtra(QuestionActivity.EXTRA_ID, questionId);
                    // Started from the application context rather than an activity, which requires
                    // the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.appContext.startActivity(intent);
                } else {
                    final SpannableString spannedText = (SpannableString) thisTextView.getText();
                    // Scans every parsed run in the target text for one with the anchor tag and
                    // the same ID, compared without regard to case.
                    ParagraphParser.Run[] allRuns = spannedText.getSpans(0, spannedText.length(), ParagraphParser.Run.class);
                    for (int i = 0; i < allRuns.length; i++) {
                        if (allRuns[i].elementName.equalsIgnoreCase(linkagTag) &&
                                go.attributes.getValue("ID").equalsIgnoreCase(allRuns[i].attributes.getValue("ID"))) {
                            final int spanStart = spannedText.getSpanStart(allRuns[i]);
                            // Posted so it runs after pending layout, when getLayout and screen
                            // positions are valid; each match posts its own scroll, so with
                            // several matches the last one wins.
                            scrollView.post(new Runnable() {
                                public void run() {
                                    Layout layout = thisTextView.getLayout();
                                    int line = layout.getLineForOffset(spanStart);
                                    int scrollViewYPos = layout.getLineTop(line);
                                    int thisViewPos[] = new int[2];
                                    int parentViewPos[] = new int[2];
                                    thisTextView.getLocationOnScreen(thisViewPos);
                                    scrollView.getLocationOnScreen(parentViewPos);
                                    // The target Y inside the scroll content is the line top
                                    // within the text view, plus the view's on-screen offset below
                                    // the scroll view, plus the amount already scrolled. For
                                    // example, line top 120, a view 300px below the scroll view
                                    // top and scrollY 500 give 920.
                                    int actualYPos = (scrollViewYPos + (thisViewPos[1] - parentViewPos[1]));
                                    actualYPos += scrollView.getScrollY();
                                    scrollView.scrollTo(0, actualYPos);
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    private void animateColorBlink(View target) {
        //Create an animator with a target object and its kind of property
        final ValueAnimator colorAnim = ObjectAnimator.ofInt(target, "textColor", 0, 0xFFFF0000);

        //Define time taken for the animation
        colorAnim.setDuration(300);

        //Interpolate the values as ARGB colors
        colorAnim.setEvaluator(new ArgbEvaluator());

        //Repeat the animation twice after the first run
        colorAnim.setRepeatCount(2);

        //Defines how the animation have to behave.
        colorAnim.setRepeatMode(ValueAnimator.INFINITE);

        // start the animation
        colorAnim.start();
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Recreated fragments come through the no-argument constructor, so id and position must be
        // restored here before the query.
        if (savedInstanceState != null) {
            questionId = savedInstanceState.getInt("id");
            position = savedInstanceState.getInt("position");
        }
        Cursor cursor = Global.database.getTextsBySubject(questionId);
        // Only the first row of the subject's cursor is read.
        cursor.moveToFirst();

        View rootView = inflater.inflate(R.layout.question_one_page, container, false);
        LinearLayout matnLayout = (LinearLayout) rootView.findViewById(R.id.matn_layout);
        numberView = (TextView) rootView.findViewById(R.id.txtNo);
        subjectView = (YSTextView) rootView.findViewById(R.id.txtSub);
        matnView = (YSTextView) rootView.findViewById(R.id.txtmatn);
        footnoteView = (YSTextView) rootView.findViewById(R.id.footnote);
        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        prevButton = (Button) rootView.findViewById(R.id.previuse_btn);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        prevSectionView = (TextView) rootView.findViewById(R.id.prev_section);
        nextSectionView = (TextView) rootView.findViewById(R.id.next_section);
        scaleDetector = new ScaleGestureDetector(Global.appContext, new ScaleListener());

        nextButton.setTypeface(Global.symbolFont);
        prevButton.setTypeface(Global.symbolFont);

        // Shared by the page's views: any touch closes the font panel and feeds the pinch
        // detector. Returning false leaves scrolling, clicks and selection to the views.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                QuestionActivity.hideFontPanel();
                scaleDetector.onTouchEvent(event);
                return false;
            }
        };

        matnLayout.setOnTouchListener(touchListener);
        subjectView.setOnTouchListener(touchListener);
        matnView.setOnTouchListener(touchListener);
        footnoteView.setOnTouchListener(touchListener);
        scrollView.setOnTouchListener(touchListener);

        int masaleNo = cursor.getInt(cursor.getColumnIndex("MasaleNo"));
        // MasaleNo -1 marks a subject with no question number, so the number line is removed from
        // the layout.
        if (masaleNo == -1) {
            numberView.setVisibility(View.GONE);
        } else
            numberView.setText(" مساله  " + masaleNo);

        subjectView.setTypeface(Global.sansFont);
        matnView.setTypeface(Global.sansFont);
        footnoteView.setTypeface(Global.sansFont);
        numberView.setTypeface(Global.sansFont);

        prevSectionView.setTypeface(Global.sansFont);
        nextSectionView.setTypeface(Global.sansFont);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            subjectView.setTextIsSelectable(false);
        }

        subjectView.registerScaleReceiver();
        matnView.registerScaleReceiver();
        footnoteView.registerScaleReceiver();

        subjectView.setTextFromXml(cursor.getString(cursor.getColumnIndex("SubjectText")));

        // Element 0 holds the footnote part and element 1 the body; an empty footnote part hides
        // the footnote view.
        String[] splitTexts = Global.splitByTag(cursor.getString(cursor.getColumnIndex("Text")), "Footnote");

        matnView.setTextFromXml(splitTexts[1]);
        matnView.setClickableTextListener(makeLinkListener(footnoteView, "FootnoteNum"));
        if (!splitTexts[0].equals("")) {
            footnoteView.setVisibility(View.VISIBLE);
            footnoteView.setTextFromXml(splitTexts[0]);
            footnoteView.setClickableTextListener(makeLinkListener(matnView, "FootnoteLnk"));
        } else {
            footnoteView.setVisibility(View.GONE);
        }

        // Each view's scale is kept within 0.5..2.5; the starting factor is the stored step over
        // ten, which is 0.4 for the default of 4.
        subjectView.setScaleRange(0.5f, 2.5f);
        matnView.setScaleRange(0.5f, 2.5f);
        footnoteView.setScaleRange(0.5f, 2.5f);

        final int fontSize = prefs.getInt("fontSize", 4);
        float scaleFactor = ((float)fontSize)/10;

        subjectView.setScaleFactor(scaleFactor);
        matnView.setScaleFactor(scaleFactor);
        footnoteView.setScaleFactor(scaleFactor);

        // Captured once, so the buttons compare against the page count at creation.
        final int pageCount = QuestionActivity.viewPager.getAdapter().getCount();

        // -1 from these lookups means there is no neighbouring subject, which makes the matching
        // button invisible while keeping its space.
        final int nextId = Global.database.getNextSubjectId(questionId);
        final int prevId = Global.database.getPreviousSubjectId(questionId);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions count in id-list order while pager indices are reversed, so the next
                // question sits at the current index minus one. At the last position, the next
                // subject's id opens in a fresh QuestionActivity with CLEAR_TOP.
                if (position == (pageCount - 1)) {
                    // last question on section, go to first question in next section
                    Intent at = new Intent(Global.appContext, QuestionActivity.class);
                    at.putExtra(QuestionActivity.EXTRA_ID, Global.database.getNextSubjectId(questionId));
                    at.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    at.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.appContext.startActivity(at);
                } else {
                    QuestionActivity.viewPager.setCurrentItem(QuestionActivity.viewPager.getCurrentItem() - 1);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: position 0 opens the previous subject; otherwise the
                // pager index grows by one.
                if (position == 0) {
                    // first question on section
                    Intent at = new Intent(Global.appContext, QuestionActivity.class);
                    at.putExtra(QuestionActivity.EXTRA_ID, Global.database.getPreviousSubjectId(questionId));
                    at.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    at.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.appContext.startActivity(at);
                } else {
                    QuestionActivity.viewPager.setCurrentItem(QuestionActivity.viewPager.getCurrentItem() + 1);
                }
            }
        });

        if (prevId != -1) prevButton.setVisibility(View.VISIBLE);
        else prevButton.setVisibility(View.INVISIBLE);

        if (nextId != -1) nextButton.setVisibility(View.VISIBLE);
        else nextButton.setVisibility(View.INVISIBLE);

        // Edge pages relabel the buttons as section jumps. The previous-section hint is hidden on
        // every position but the first, and the next-section hint is shown by onPageSwiped.
        if (position == 0) {
            prevButton.setText(R.string.prev_section);
        } else {
            prevButton.setText(R.string.prev_text);
            prevSectionView.setVisibility(View.INVISIBLE);
        }

        if (position == QuestionActivity.viewPager.getAdapter().getCount() - 1) {
            nextButton.setText(R.string.next_section);
        } else {
            nextButton.setText(R.string.next_text);
        }

        // Logs a content view with the number and the subject text stripped of HTML; the cursor
        // stays open until after this last read.
        Answers.getInstance().logContentView(
                new ContentViewEvent()
                        .putContentName("show masale")
                        .putContentType(
                                "id: "+masaleNo+
                                        "subject: "+Html.fromHtml(cursor.getString(cursor.getColumnIndex("SubjectText")))
                        )
        );
        cursor.close();

        return rootView;
    }

    /**
     * Called by QuestionActivity when a swipe pushes past an edge page, with left meaning next and
     * right meaning previous. Only when that direction's button is visible, so a neighbouring
     * subject exists, does it blink the button and reveal and blink the section hint.
     */
    public void onPageSwiped(SwipDirViewPager.SwipDirection direction) {
        if (direction == SwipDirViewPager.SwipDirection.left
                && nextButton.getVisibility() == View.VISIBLE) {
            animateColorBlink(nextButton);
            nextSectionView.setVisibility(View.VISIBLE);
            animateColorBlink(nextSectionView);
        }
        if (direction == SwipDirViewPager.SwipDirection.right
                && prevButton.getVisibility() == View.VISIBLE) {
            animateColorBlink(prevButton);
            prevSectionView.setVisibility(View.VISIBLE);
            animateColorBlink(prevSectionView);
        }
    }

    /**
     * Turns pinch gestures into single font steps and sends them through
     * QuestionActivity.setFontScale.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @SuppressLint("NewApi")
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            int fontSize = prefs.getInt("fontSize",4);

            // Span changes of one pixel or less are ignored, and nothing happens while body text
            // is selected.
            if (Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 1) {
                if (matnView.getSelectionStart() == matnView.getSelectionEnd()) {
                    int newFontSize;
                    // Pinching in or holding steady lowers the step by one and spreading raises
                    // it, clamped to 0..15. For example, step 15 with a spread gives min(15, 16) =
                    // 15, equal to the old step, so no broadcast is sent.
                    if (detector.getScaleFactor() <= 1) {
                        newFontSize = Math.max(0,fontSize-1);
                    } else {
                        newFontSize = Math.min(15,fontSize+1);
                    }

                    if(newFontSize != fontSize){
                        QuestionActivity.setFontScale(newFontSize);
                    }
                }
            }

            // Returning true tells the detector the event was handled, so the next scale factor is
            // measured from this span.
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreateView reads back.
        outState.putInt("id", questionId);
        outState.putInt("position", position);
        new QuestionFragment().setArguments(outState);
    }

}
