/*
 * Robolectric tests of the information screens, which render marked-up text in YSTextView. tapLink
 * finds each ParagraphParser.Run whose type attribute matches, clicks the ClickableSpan on the
 * same range and returns the first activity started. shared runs a toolbar's share item and
 * returns the text put in the chooser's inner intent. The tests check the rendered text, where
 * each kind of link leads, the toasts shown when no app can handle a link, and the shared text.
 */
package ir.cylenex.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.ScrollView;

import com.alirezaafkar.toolbar.RtlToolbar;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Taps the link of the given type in the view and gives what it started. */
    private static Intent tapLink(Activity activity, int view, String type) {
        YSTextView text = activity.findViewById(view);
        Spanned spanned = (Spanned) text.getText();
        // Every matching run is clicked, and each one must cover a ClickableSpan or the index
        // fails.
        for (ParagraphParser.Run run : spanned.getSpans(0, spanned.length(), ParagraphParser.Run.class)) {
            if (type.equals(run.attributes.getValue("type"))) {
                spanned.getSpans(spanned.getSpanStart(run), spanned.getSpanEnd(run), ClickableSpan.class)[0].onClick(text);
            }
        }
        // Gives the earliest start not yet read, which comes from the first matching link.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String shared(Activity activity, int toolbar) {
        ((RtlToolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, so the text sits in the intent carried as
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Activity activity, int view) {
        return ((YSTextView) activity.findViewById(view)).getText().toString();
    }

    @Test
    public void theBiographyIsRenderedFromMarkupAndShared() {
        BiographyActivity activity = Robolectric.setupActivity(BiographyActivity.class);
        Spanned bio = (Spanned) ((YSTextView) activity.findViewById(R.id.bio)).getText();
        assertTrue(bio.toString().startsWith("زندگی‌نامه\nمتن کوتاه"));
        // One StyleSpan within the first three characters shows the heading is styled, not plain
        // text.
        assertEquals(1, bio.getSpans(0, 3, StyleSpan.class).length);
        // The shared text ends with a newline, a space and the whole rendered biography.
        assertTrue(shared(activity, R.id.biography_toolbar).endsWith("\n " + bio));
    }

    @Test
    public void theOfficeLinksOpenMapDialerMessagingAndMail() {
        AboutDaftarActivity activity = Robolectric.setupActivity(AboutDaftarActivity.class);
        assertTrue(text(activity, R.id.about_daftar_main_textview).contains("تلفن: 02100001234"));
        int view = R.id.about_daftar_main_textview;
        // Each link type maps to its own intent: address to a geo URI, tel to a tel URI, sms to
        // the messaging type with the number in the address extra, and email to a chooser around a
        // mail intent.
        assertTrue(tapLink(activity, view, "address").getDataString().startsWith("geo:"));
        assertEquals("tel:02100001234", tapLink(activity, view, "tel").getDataString());
        Intent sms = tapLink(activity, view, "sms");
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("30001234", sms.getStringExtra("address"));
        Intent mail = tapLink(activity, view, "email").getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent's scheme-specific part is the bare address, as in a mailto URI.
        assertEquals("info@office.example", mail.getData().getSchemeSpecificPart());
        assertTrue(shared(activity, R.id.about_daftar_toolbar).contains("02100001234"));
    }

    @Test
    public void whereNoAppCanTheLinkShowsAToast() {
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent, so
        // the screens fall back to their toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutDaftarActivity activity = Robolectric.setupActivity(AboutDaftarActivity.class);
        tapLink(activity, R.id.about_daftar_main_textview, "sms");
        assertEquals("شما قادر به ارسال پیامک نیستید :(", ShadowToast.getTextOfLatestToast());
        tapLink(activity, R.id.about_daftar_main_textview, "tel");
        assertEquals("امکان تماس تلفنی برای شما وجود ندارد", ShadowToast.getTextOfLatestToast());
        // Cleared so the last check can only see a toast from the institute screen.
        ShadowToast.reset();
        tapLink(Robolectric.setupActivity(AboutYasinActivity.class), R.id.yasin_info_txt, "tel");
        assertEquals("امکان تماس تلفنی برای شما وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInstituteScreenStartsAtTheTopWithLinksVersionAndShare() {
        AboutYasinActivity activity = Robolectric.setupActivity(AboutYasinActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll view must start at the top after pending layout work has run.
        assertEquals(0, ((ScrollView) activity.findViewById(R.id.scrollview)).getScrollY());
        assertTrue(text(activity, R.id.about_yasin_main_textview).startsWith("موسسه"));
        int view = R.id.yasin_info_txt;
        assertEquals("http://institute.example/", tapLink(activity, view, "url").getDataString());
        assertEquals("tel:02100005678", tapLink(activity, view, "tel").getDataString());
        activity.findViewById(R.id.logo).performClick();
        // Tapping the logo toasts the version name.
        assertEquals("نسخه برنامه: 1.0", ShadowToast.getTextOfLatestToast());
        assertTrue(shared(activity, R.id.about_yasin_toolbar).contains("institute.example"));
    }

    @Test
    public void eachAskChannelWorksFromItsLabelAndItsButton() {
        AskQuestionActivity activity = Robolectric.setupActivity(AskQuestionActivity.class);
        // The hint text is passed as the message, so a failure shows it.
        assertTrue(text(activity, R.id.hint_txt1), text(activity, R.id.hint_txt1).startsWith("پرسش خود"));
        // The label and the button of each channel must start the same intent.
        for (int view : new int[]{R.id.site_label, R.id.site_btn}) {
            activity.findViewById(view).performClick();
            assertEquals("http://office.example/ask", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        for (int view : new int[]{R.id.sms_label, R.id.sms_btn}) {
            activity.findViewById(view).performClick();
            assertEquals("30001234", shadowOf(activity).getNextStartedActivity().getStringExtra("address"));
        }
        for (int view : new int[]{R.id.email_label, R.id.email_btn}) {
            activity.findViewById(view).performClick();
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("ask@office.example", mail.getData().getSchemeSpecificPart());
        }
    }
}
