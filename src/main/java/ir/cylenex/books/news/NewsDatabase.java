/*
 * Wraps one SQLite file that holds news rows in a single table. The constructor opens or creates
 * the file and then the table. Each data method first checks isOpen; when opening failed, it does
 * nothing or returns an empty list or false. NewsRecipient writes rows during sync and
 * ListOfAllNews reads them; both call sites create a fresh instance.
 */
package ir.cylenex.books.news;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.core.CrashlyticsCore;

import ir.cylenex.books.utility.Global;

import java.io.File;
import java.util.ArrayList;

public class NewsDatabase {


    private final String dbName = "news.db";
    private final String tableName = "tblNews";

    /**
     * Stays null when opening failed; isOpen relies on this.
     */
    private SQLiteDatabase database = null;


    public NewsDatabase() {
        openDatabase();
        createTable();
    }

    private void openDatabase() {

        try {

            // Creates the databases directory first, so the file can be created inside it.
            String destPath = "/data/data/" + Global.appContext.getPackageName() + "/databases/";
            File f = new File(destPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(destPath + dbName, null);
        } catch (Exception e) {
            database = null;
            CrashlyticsCore.getInstance().logException(e);
        }
    }

    private void createTable() {

        if (!isOpen()) {
            return;
        }
        String query;

        // The columns have no declared types and id is not a key, so duplicate ids are kept out
        // only by callers checking isSaved before insertNews.
        query = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                "id, fileType, link, text, title, newsDate, appID" +
                ");";
        database.execSQL(query);
    }


    public ArrayList<NewsItem> getAllNews() {
        ArrayList<NewsItem> list = new ArrayList<>();
        if (!isOpen()) {
            return list;
        }
        // Substring match on the appID text: a row is returned wherever the token (103) appears in
        // that column.
        String selectQuery = "SELECT * from " + tableName + " where appID LIKE '%(103)%'";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{});
        if (cursor != null) {
            // On an empty result isAfterLast is already true, so the loop below runs zero times.
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            // Values are read by column name, so the column order in the table does not matter.
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String fileType = cursor.getString(cursor.getColumnIndex("fileType"));
            String link = cursor.getString(cursor.getColumnIndex("link"));
            String text = cursor.getString(cursor.getColumnIndex("text"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String newsDate = cursor.getString(cursor.getColumnIndex("newsDate"));
            String appIDs = cursor.getString(cursor.getColumnIndex("appID"));

            // The NewsItem constructor takes appIDs first, unlike the column order used here and
            // in insertNews.
            NewsItem item = new NewsItem(appIDs, fileType, id, link, text, title, newsDate);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;

    }

    public void insertNews(int id, String fileType, String link, String text, String title, String newsDate, String appID) {
        if (!isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("fileType", fileType);
        values.put("link", link);
        values.put("text", text);
        values.put("title", title);
        values.put("newsDate", newsDate);
        values.put("appID", appID);

        database.insert(tableName, null, values);
    }

    public boolean isSaved(int id) {
        if (!isOpen()) {
            return false;
        }
        String query;
        // id is an int, so the concatenated SQL holds only digits and possibly a minus sign.
        query = "SELECT id FROM " + tableName + " WHERE id = " + id;

        Cursor cursor = database.rawQuery(query, new String[]{});

        // Any matching row counts as saved, even when several rows share the id.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    public void deleteNews(int id) {
        if (!isOpen()) {
            return;
        }
        // Removes every row with this id, not just one.
        database.delete(tableName, " id = " + id, null);
    }

    public void updateNews(int id, String fileType, String link, String text, String title, String newsDate, String appID) {
        if (!isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("fileType", fileType);
        values.put("link", link);
        values.put("text", text);
        values.put("title", title);
        values.put("newsDate", newsDate);
        values.put("appID", appID);

        // Overwrites every row that has this id with the same values.
        database.update(tableName, values, "id=" + id, null);
    }

    public boolean isOpen() {
        if (database == null) return false;
        return true;

    }

    /**
     * The field stays non-null after close, so isOpen keeps returning true; further work needs a
     * new NewsDatabase.
     */
    public void close() {
        if (!isOpen()) {
            return;
        }
        database.close();
    }


}
