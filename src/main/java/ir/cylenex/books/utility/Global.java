/*
 * Application class that, on start, sets up crash reporting, keeps the application context, opens
 * the book database, loads two fonts, preferences and format tables, and sends a version tag to
 * OneSignal. Other classes read these through its static fields, which stay null until onCreate
 * has run. It also offers static helpers: normalising Arabic-script text for search, cutting text
 * to a number of words, converting digits to ASCII, splitting XML-like text into tagged parts and
 * the rest, and scheduling a daily alarm that starts the news service.
 */
package ir.cylenex.books.utility;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import ir.cylenex.books.news.NewsRecipient;
import ir.cylenex.books.utility.view.yasin_lib_java.FormatLoader;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.Normalizer;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Global extends Application {

    /**
     * Combining marks that removeDiacritics drops after NFD decomposition.
     */
    static String diacriticChars = "\u064E\u064F\u0650\u0651\u064B\u064C\u064D\u0652\u0654\u0653\u0655\u0670\u0656";
    public static Typeface sansFont;
    public static Typeface symbolFont;
    public static boolean firstBoot = true;
    public static BookDatabase database;
    public static AppPreferences preferences;
    /**
     * Set by AppPreferences whenever the bookmarks are written, and reset to false in onCreate.
     */
    public static boolean bookmarksChanged;
    public static Context appContext;

    public static String removeDiacritics(String str) {

        final StringBuilder sb = new StringBuilder();
        // NFD splits precomposed letters into base letter plus mark, so their marks become
        // separate chars that the loop below can drop.
        str = Normalizer.normalize(str, Normalizer.Form.NFD);

        // Maps three letters to single forms so that words typed with either variant compare equal
        // after normalising.
        str = str.replace('\u0647', '\u06D5');
        str = str.replace('\u064A', '\u06CC');
        str = str.replace("\u0643", "\u06A9");

        for (char c : str.toCharArray()) {
            if (diacriticChars.indexOf(c) == -1)
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Joins the first count space-separated words, each followed by a space, so the result ends in
     * a space when non-empty and nothing was cut.
     */
    public static String firstWords(String text, int count) {
        // Splitting on a single space makes repeated spaces yield empty words that still count,
        // e.g. "a  b" gives three words: "a", "" and "b".
        String[] words = text.split(" ");
        StringBuilder str = new StringBuilder("");

        int i = 0;
        while (i < count && i < words.length) {
            str.append(words[i] + " ");
            i++;
        }
        // The ellipsis is added whenever a word was cut, e.g. 4 words with count 3 gives "a b c ...".
        if (i < words.length) {
            str.append("...");
        }

        return str.toString();
    }

    public static void scheduleNewsAlarm() {

        Intent intent = new Intent(appContext, NewsRecipient.class);

        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call, so
        // setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent alarmIntent = PendingIntent.getService(
                appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        setDailyAlarm(alarmIntent);
    }

    public static void setDailyAlarm(PendingIntent alarmIntent) {

        long startTime = computeAlarmStartTime();

        AlarmManager alarmManager = (AlarmManager) appContext .getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; an alarm due while it sleeps fires at the next wake. A
        // start time in the past fires at once, and the alarm then repeats daily.
        alarmManager.setRepeating(AlarmManager.RTC, startTime, AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    private static long computeAlarmStartTime() {

        // 19:30 of the previous day
        Calendar calendar = Calendar.getInstance();
        // One day back from now with the hour and minute set, e.g. Tuesday 10:00 gives Monday
        // 19:30, so the start is always in the past; seconds and milliseconds keep their current
        // values.
        calendar.setTimeInMillis(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 30);
        return calendar.getTimeInMillis();
    }

    /**
     * Writes elements, their attributes and their text nodes recursively; text and attribute
     * values are written as the parser decoded them, and other node types such as comments are
     * skipped.
     */
    private static void writeNodeXml(Node node, StringWriter w)
    {
        if(node.getNodeType()== Node.ELEMENT_NODE)
        {
            w.write("<"+node.getNodeName());
            if(node.hasAttributes()) {
                NamedNodeMap map=node.getAttributes();
                for(int i=0;i<map.getLength();i++){
                    w.write(" "+map.item(i).getNodeName()+"=\""+map.item(i).getNodeValue()+"\"");
                }
            }
            w.write(">");
            if(node.hasChildNodes()){
                NodeList nl=node.getChildNodes();
                for(int i=0;i<nl.getLength();i++)
                    writeNodeXml(nl.item(i),w);
            }
            w.write("</"+node.getNodeName()+">");
        }
        if(node.getNodeType() == Node.TEXT_NODE)
        {
            w.write(node.getTextContent());
        }
    }

    /**
     * Returns two strings: [0] holds every tagName element in document order, [1] holds the rest
     * of the text with those elements taken out. The input is wrapped in a body element so that
     * text with several top-level parts still parses as one document.
     */
    static public String [] splitByTag(String text, String tagName)
    {
        String [] Texts = new String[2];

        Document doc = null;

        StringWriter stringWriter = new StringWriter();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            text = "<body>" + text + "</body>";
            is.setCharacterStream(new StringReader(text));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
            // Text that is not well-formed is returned whole as the body, with no footnotes.
            return new String[]{"", text};
        } catch (IOException e) {
            e.printStackTrace();
        }

        NodeList nodes = doc.getElementsByTagName(tagName );

        // iterate the matching nodes; getElementsByTagName returns a live list, so removing a node
        // shifts the later ones down and the first item is always the next match.
        while (nodes.getLength() > 0) {

            Node node = nodes.item(0);

            if(node.getNodeType() == Node.ELEMENT_NODE) {
               // A nested match is written inside its outer match and then removed along with it,
               // so no element is written twice.
               writeNodeXml(node, stringWriter);
            }

            //Remove Node
            node.getParentNode().removeChild(node);
        }

		/*
		 * Now get the rest of the document
		 */

        Texts[0] = stringWriter.toString();

        stringWriter.getBuffer().setLength(0);

        stringWriter = new StringWriter();

        // The document's only element child is the added body, so the loop writes the remaining
        // text once.
        NodeList nodes2 = doc.getChildNodes();

        // iterate the child nodes
        for(int i=0; i< nodes2.getLength(); i++) {

            Node node = nodes2.item(i);

            if(node.getNodeType() == Node.ELEMENT_NODE){
                writeNodeXml(node, stringWriter);
            }
        }

        // Holds the remainder inside the added body element.
        Texts[1] = stringWriter.toString();

        return Texts;
    }

    public static String toEnglishDigits(String inputString){

        char[] englishDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        for (int i = 0; i < inputString.length(); i++) {
            char value = inputString.charAt(i);
            // getNumericValue maps Persian, Arabic-Indic and ASCII digits to 0-9; any other char
            // yields -1 or a larger value and is kept as it is.
            int index = Character.getNumericValue(value);
            if (index >= 0 && index <= 9)
                inputString = inputString.replace(value, englishDigits[index]);
        }

        return inputString;
    }

    public static void sendVersionInfo()
    {
        // OneSignal is initialised here, so this must run before the tags are sent.
        OneSignal.startInit(appContext).init();

        JSONObject UserJson = new JSONObject();

        try {
            // The key is sent exactly as spelled; whatever reads the tag on the server must use
            // the same spelling.
            UserJson.put("verion_code", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OneSignal.sendTags(UserJson);
    }

    @Override
    public void onCreate(){

        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Must be set before BookDatabase and AppPreferences are built, since AppPreferences reads
        // Global.appContext in its constructor.
        appContext = getApplicationContext();

        // On the first run of a database file this also builds the full-text search index, which
        // happens on the thread running onCreate.
        database = new BookDatabase(Global.appContext, "book.db");
        symbolFont = Typeface.createFromAsset(appContext.getAssets(), "font/symbol.ttf");
        sansFont = Typeface.createFromAsset(appContext.getAssets(), "font/iran_sans_.ttf");
        preferences = new AppPreferences();

        //Load format tables
        FormatLoader.loadFromAssets(Global.appContext, "Formats.txt");

        bookmarksChanged = false;
        sendVersionInfo();

    }
}
