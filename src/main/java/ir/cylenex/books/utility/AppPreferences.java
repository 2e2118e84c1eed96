/*
 * Stores app settings in the private SharedPreferences file "prefs": a saved date, a
 * latest-version string with its day, month and year, font size, a counter, ints under any key,
 * and a bookmark list. Each setter opens a fresh editor and calls commit, which writes
 * synchronously, so the value is on disk before the setter returns. Bookmarks are one string in
 * which each item is followed by a comma. The add, remove and lookup methods parse or rebuild that
 * string, and the writing methods set Global.bookmarksChanged. The constructor reads
 * Global.appContext, so it must run after that field is set.
 */
package ir.cylenex.books.utility;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class AppPreferences {

        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        /**
         * Working list that getBookmarks, addBookmark and removeBookmark replace on each call; it
         * starts empty.
         */
        ArrayList<String> bookmarks;

        public AppPreferences(){
            this.prefs = Global.appContext.getSharedPreferences("prefs", 0);
            bookmarks = new ArrayList<>();
        }

        public void setDate(String date){

            editor = this.prefs.edit();
            editor.putString("date", date);
            editor.commit();
        }

        public void setInt(String key, int value){

            editor = this.prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        public int getInt(String key){
            // A key that was never written reads as -1.
            return this.prefs.getInt(key, -1);
        }

        public void setLatestVersionDate(int d, int m, int y){

            editor = this.prefs.edit();

            editor.putInt("latestVerDay", d);
            editor.putInt("latestVerMonth", m);
            editor.putInt("latestVerYear", y);
            editor.commit();

        }

        /**
         * Returns day, month and year in that order; each is -1 until setLatestVersionDate has
         * run.
         */
        public ArrayList<Integer> getLatestVersionDate(){

            ArrayList<Integer> values = new ArrayList<>();

            values.add(this.prefs.getInt("latestVerDay", -1));
            values.add(this.prefs.getInt("latestVerMonth", -1));
            values.add(this.prefs.getInt("latestVerYear", -1));

            return values;
        }

        public String getDate(){

            return this.prefs.getString("date", "");
        }

        public void setLatestVersion(String ver){

            editor = this.prefs.edit();
            editor.putString("latestVer", ver);
            editor.commit();
        }

        public String getLatestVersion(){

            return this.prefs.getString("latestVer", "");
        }

        public void setFontSize(int value){

            editor = this.prefs.edit();
            editor.putInt("fontSize", value);
            editor.commit();
        }

        public int getFontSize(){

            // Reads 5 until a size has been saved.
            return this.prefs.getInt("fontSize", 5);
        }

        public void setCounter(int value){

            editor = this.prefs.edit();
            editor.putInt("counter", value);
            editor.commit();
        }

        public int getCounter(){

            // Reads 0 until a value has been saved.
            return this.prefs.getInt("counter", 0);
        }

        private void saveBookmarks(String bookmarks){

            editor = this.prefs.edit();
            editor.putString("bookmark", bookmarks);
            editor.commit();
        }

        /**
         * When the stored string is empty, the list is not rebuilt and the field is returned as it
         * stands.
         */
        public ArrayList<String> getBookmarks(){

            if (!this.prefs.getString("bookmark", "").isEmpty())
            {
                // split drops trailing empty strings, so "12,45," gives [12, 45] and the final
                // comma adds no empty item.
                String [] parts = this.prefs.getString("bookmark", "").split(",");

                bookmarks = new ArrayList<>();

                for (int i = 0 ; i < parts.length ; i++)

                    bookmarks.add(parts[i]);
            }

            return bookmarks;
        }

        public void addBookmark(String bookmark) {

            bookmarks = new ArrayList<>();
            bookmarks.add(bookmark);

            String oldBookmarks = this.prefs.getString("bookmark", "");

            // Appends to the stored string directly, e.g. stored "12," plus "45" becomes "12,45,".
            oldBookmarks += bookmarks.get(0) + (",");

            Global.bookmarksChanged = true;

            saveBookmarks(oldBookmarks);
        }

        public void removeBookmark(String bookmarkParts) {

            String newBookmarks = new String();
            bookmarks = getBookmarks();
            // ArrayList.remove(Object) drops only the first equal item, so an item stored twice
            // keeps one copy.
            bookmarks.remove(bookmarkParts);

            if (bookmarks.size() != 0) {

                for (int i = 0; i < bookmarks.size(); i++) {

                    newBookmarks += bookmarks.get(i) + (",");  // add "," to indicate the end of each bookmark
                }
            } else newBookmarks = "";

            Global.bookmarksChanged = true;

            saveBookmarks(newBookmarks);
        }

        public boolean isBookmarked(String bookmarkItem) {

            bookmarks = getBookmarks();

            // Exact string match against the list just parsed from preferences.
            return bookmarks.contains(bookmarkItem);
        }

        }
