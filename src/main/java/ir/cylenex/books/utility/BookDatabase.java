/*
 * Opens a prepackaged SQLite book database through SQLiteAssetHelper and answers queries about a
 * tree of subjects (tblSubject, linked by ParentID, with Level and ChildCount) and the texts under
 * them (tblText, with SubjectID and MasaleNo). On first use of a database file the constructor
 * builds an FTS4 table, virtualSubject, that merges subject titles and texts. searchSubjects
 * matches that table into a temp table and keeps one row per subject. One readable handle and one
 * shared query builder serve every method for the object's lifetime. SQL errors are logged and
 * rethrown. The single-row lookups read their cursor's first row, so they expect the given ID to
 * exist.
 */
package ir.cylenex.books.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import ir.cylenex.books.sections.inventory.InventoryEntry;
import ir.cylenex.books.sections.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BookDatabase extends SQLiteAssetHelper {

    /**
     * The only handle, opened in the constructor; every query in this class runs on it.
     */
    private SQLiteDatabase database;
    /**
     * Shared by getChildSubjects and getSiblingLeafIds, which each call setTables before querying.
     */
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

    public BookDatabase(Context context, String name){

        // Version 1 is passed to the superclass and again through setForcedUpgrade(1).
        super(context, name, null, 1);
        setForcedUpgrade(1);
        database =  getReadableDatabase();
        // Must follow getReadableDatabase, because ensureSearchIndex runs its queries through the
        // database field.
        ensureSearchIndex();
    }

    public List<SearchResult> searchSubjects(String query) {

        List<SearchResult> searchResults = new ArrayList<>();

        int subjectID = 0;
        String text = "";
        int type = 0;
        int masaleNo = 0;

        try {

            //Table (Result) is created temporary to keep search results
            String cr = "CREATE TEMP TABLE IF NOT EXISTS _Result" +
                    "(ID INTEGER, vSubjectID INTEGER,  vText TEXT, vMasaleNo INTEGER, nType INTEGER); ";
            // A temp table belongs to this connection, so IF NOT EXISTS lets later searches reuse
            // it and the delete below clears the previous results.
            database.execSQL(cr);

            String del = "delete from _Result";

            del += "; ";

            database.execSQL(del);

            //Use vAccentWords to Search
            String sql = "INSERT into _Result(ID , vSubjectID ,  vText , vMasaleNo , nType) select "
                    + "ID, vSubjectID ,  vText, vMasaleNo, nType from virtualSubject where vAccentWords match ?";

            // The query is bound as a parameter but is still read as FTS MATCH syntax, and it is
            // matched against the joined text and accent-word column.
            database.execSQL(sql, new Object[]{query});

            // Keeps, for each vSubjectID, only the row with the smallest ID. Subject rows keep
            // their own ID and text rows get ID + 10000, so with subject IDs below that range a
            // subject's title row wins over its matching texts, e.g. rows 5 and 10012 both for
            // subject 5 give row 5.
            Cursor cursor= database.rawQuery(
                    "select vSubjectID,vText, vMasaleNo, nType From _Result where ID IN "
                            + "(select min(_Result.ID) from _Result GROUP BY _Result.vSubjectID)", new String[]{});
            // On no matches the cursor is empty, isAfterLast is true at once, and an empty list is
            // returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                subjectID = cursor.getInt(cursor.getColumnIndex("vSubjectID"));
                text = cursor.getString(cursor.getColumnIndex("vText"));
                masaleNo = cursor.getInt(cursor.getColumnIndex("vMasaleNo"));
                type = cursor.getInt(cursor.getColumnIndex("nType"));

                // type carries ChildCount for subject rows and -1 for text rows, which lets the
                // result tell a subject hit from a text hit.
                SearchResult result = new SearchResult(Global.appContext, subjectID, text, masaleNo, type);

                searchResults.add(result);

                cursor.moveToNext();
            }

            if (cursor!=null)
                cursor.close();

        } catch (SQLException e) {
            Log.e("tag", "getTestData >>"+ e.toString());
            // Rethrown after logging, so callers still see the failure.
            throw e;
        }
        return searchResults;
    }

    public void ensureSearchIndex() {
        // A count of 0 means the index has never been built in this database file, so the work
        // below runs once per copy of the asset.
        Cursor c= database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='virtualSubject'", new String[]{});
        int count = c.getCount();
        c.close();
        if (count == 0) {
            String vt = "CREATE VIRTUAL TABLE  virtualSubject  USING fts4 (ID, vSubjectID ,  vText, vMasaleNo, nType, vAccentWords);";

            database.execSQL(vt);

            //Each subject is copied to virtual table
            String instComm1 = "INSERT INTO virtualSubject(ID, vSubjectID, vText, nType,vAccentWords) SELECT tblSubject.ID, "
                    + "      tblSubject.ID,     tblSubject.Text, ChildCount, \"Text\" || \" \" ||" +
                    " \"AccentWords\" AS val  From tblSubject ";

            database.execSQL(instComm1);

            //Each text is copied to virtual table
            String instComm2 = "INSERT INTO virtualSubject(ID, vSubjectID, vText, vMasaleNo," +
                    "nType, vAccentWords) SELECT tblText.ID + 10000 , tblText.SubjectID, tblText.Text, "
                    + "    tblText.MasaleNo,  -1, \"Text\" || \" \" || \"AccentWords\" AS "
                    + "val From tblText";

            database.execSQL(instComm2);

        }
    }

    /**
     * Returns the direct children of parentId as entries of text, ID and child count, in table
     * order since no ORDER BY is given; a parent with no children gives an empty list.
     */
    public List <InventoryEntry> getChildSubjects(int parentId) {

        List<InventoryEntry> children = new ArrayList<>();

        try {
            String []selCols = { "ID" , "Text" , "ChildCount" , "Level" };
            queryBuilder.setTables("tblSubject");
            // parentId is an int, so concatenating it into the WHERE clause yields a plain numeric
            // comparison.
            Cursor c = queryBuilder.query(database, selCols, "ParentID = " + String.valueOf(parentId), null, null, null, null);
            c.moveToFirst();

            while (!c.isAfterLast()) {

                int id = c.getInt(c.getColumnIndex("ID"));
                String text = c.getString(c.getColumnIndex("Text"));
                int childCount = c.getInt(c.getColumnIndex("ChildCount"));

                InventoryEntry child = new InventoryEntry(text, id, childCount);
                children.add(child);

                c.moveToNext();
            }
            c.close();
        } catch (SQLException e) {
            Log.e("tag", "getTestData >>"+ e.toString());
            throw e;
        }

        return children;

    }

    /**
     * Walks from the given subject up through ParentID until it reaches a Level 0 row, collecting
     * [id, name] pairs from the subject up to the root. For example, subject 42 (level 2) under 7
     * (level 1) under 3 (level 0) gives [[42, ...], [7, ...], [3, ...]]. Every ID on the way must
     * exist, or reading the empty cursor fails.
     */
    public List<List<String>> getSubjectPath(String subjectID) {

        List<List<String>> nodes = new ArrayList<>();
        boolean level0 = false;

        try {

            while (!level0 ) {

                String selectQuery = "select Level , ParentID , Text FROM tblSubject "
                        + "WHERE tblSubject.ID = ? ;";

                Cursor cursor= database.rawQuery(selectQuery, new String[]{subjectID});

                cursor.moveToFirst();

                String subjectName = cursor.getString(cursor.getColumnIndex("Text"));

                List<String> node = new ArrayList<>();

                node.add(subjectID);
                node.add(subjectName);

                nodes.add(node);

                String level = cursor.getString(cursor.getColumnIndex("Level"));
                String parentID = cursor.getString(cursor.getColumnIndex("ParentID"));

                if (cursor!=null)
                    cursor.close();

                if (Integer.valueOf(level) == 0) {
                    level0 = true;
                }

                // The next pass queries the parent; the loop only ends once a Level 0 row has been
                // read.
                subjectID = parentID;
            }

        } catch (SQLException e) {
            Log.e("tag", "getTestData >>"+ e.toString());
            throw e;
    }

        return nodes;
    }

    public int getSubjectIdByMasaleNo(String masaleNo) {
        int subjectId;
        // Digits typed in Persian or Arabic-Indic form are first changed to ASCII, e.g. "۱۲"
        // becomes "12", so they compare with the stored MasaleNo.
        masaleNo = Global.toEnglishDigits(masaleNo);
        String selectQuery = "select SubjectID FROM tblText "
                + "WHERE tblText.MasaleNo = ? ;";

        Cursor cursor= database.rawQuery(selectQuery, new String[]{masaleNo});

        cursor.moveToFirst();

        // Takes the first matching text; masaleNo must match some row.
        subjectId = cursor.getInt(cursor.getColumnIndex("SubjectID"));
        cursor.close();

        return  subjectId;
    }

    /**
     * Returns the cursor unread and still open, with columns Text, SubjectText and MasaleNo, so
     * the caller must move and close it.
     */
    public Cursor getTextsBySubject (int subjectID){
        Cursor c = null;
        try {

            String sql = "SELECT\ttblText.Text,"
                    + "(SELECT tblSubject.Text from tblSubject where tblSubject.id = tblText.SubjectID)"
                    + " as SubjectText,"
                    + "tblText.MasaleNo From tblText where tblText.SubjectID =  ?";
            c = database.rawQuery(sql, new String[]{subjectID + ""});

        } catch (SQLException e) {
            Log.e("tag", "getTestData >>" + e.toString());
            throw e;
        }
        return c;
    }

    /**
     * Returns the first text of the subject in table order; the subject needs at least one text.
     */
    public String getFirstTextOfSubject(int subjectID){
        Cursor c = null;
        try {

            String sql = "SELECT\tText From tblText where tblText.SubjectID =  ?";
            c = database.rawQuery(sql, new String[]{subjectID + ""});
            c.moveToFirst();

        } catch (SQLException e) {
            Log.e("tag", "getTestData >>" + e.toString());
            throw e;
        }

        String text = c.getString(c.getColumnIndex("Text"));
        c.close();
        return text;
    }

    /**
     * Lists every leaf subject (ChildCount 0) sharing leafId's parent, leafId itself included when
     * it is a leaf. For example, parent 7 with children 8 (leaf), 9 (has children) and 10 (leaf)
     * gives [8, 10] for leafId 8.
     */
    public List<Integer> getSiblingLeafIds(int leafId) {

        List<Integer> leaves = new ArrayList<>();

        try {
            String []selCols = { "ID" , "ParentID" };
            queryBuilder.setTables("tblSubject");
            Cursor c = queryBuilder.query(database, selCols, "ID = " + leafId, null, null, null, null);
            c.moveToFirst();

            int parentID = c.getInt(c.getColumnIndex("ParentID"));
            c.close();

            // parentID is read back as an int, so it is concatenated as a number like parentId in
            // getChildSubjects.
            c = queryBuilder.query(database, selCols, "ParentID = " + parentID + " AND ChildCount = 0", null, null, null, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {

                int id = c.getInt(c.getColumnIndex("ID"));
                leaves.add(id);
                c.moveToNext();
            }
            c.close();
        } catch (SQLException e) {
            Log.e("tag", "getTestData >>"+ e.toString());
            throw e;
        }

        return leaves;
    }

    public String getParentSubjectName(int subjectID)
    {
        String selectQuery = "SELECT tblSubject.ParentID FROM tblSubject WHERE tblSubject.ID = ?";

        Cursor cursor= database.rawQuery(selectQuery, new String[]{ String.valueOf(subjectID) });
        cursor.moveToFirst();

        String parentID = cursor.getString(cursor.getColumnIndex("ParentID"));

        if (cursor!=null)
            cursor.close();

        // ParentID -1 marks a top-level subject; it has no parent row, so a fixed label is
        // returned in place of a name.
        if (parentID.equals("-1")) {
            return "رساله ";
        }
        else
            selectQuery = "SELECT tblSubject.Text FROM tblSubject WHERE tblSubject.ID = ?";

        cursor= database.rawQuery(selectQuery, new String[]{ parentID });
        cursor.moveToFirst();

        String parentName = cursor.getString(cursor.getColumnIndex("Text"));

        if (cursor!=null)
            cursor.close();

        return parentName;

    }

    public String getSubjectName(int subjectID){
        String selectQuery = "SELECT Text from tblSubject WHERE ID = ?";
        Cursor cursor= database.rawQuery(selectQuery, new String[]{ String.valueOf(subjectID)});
        cursor.moveToFirst();

        String subjName = cursor.getString(cursor.getColumnIndex("Text"));

        if (cursor!=null)
            cursor.close();

        return subjName;
    }

    /**
     * Returns the MasaleNo of the subject's first text in table order.
     */
    public int getFirstMasaleNo(int subjectID){
        String selectQuery = "select MasaleNo FROM tblText "
                + "WHERE tblText.SubjectID = ? ;";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{ String.valueOf(subjectID)});
        cursor.moveToFirst();

        int masaleNo = cursor.getInt(cursor.getColumnIndex("MasaleNo"));
        cursor.close();

        return masaleNo;

    }

    public int getNextSubjectId(int subjectId) {

        int nextId = -1;
        // The text right after this subject's last text decides the next subject; an unknown
        // subject yields no row and -1.
        String sql =  "select SubjectID from tblText where ID > (select max(t.ID) from tblText t where t.SubjectID = " +  subjectId + ") ORDER BY ID ASC LIMIT 1";

        try
        {
            Cursor cursor;
            cursor = database.rawQuery(sql, new String[]{});
            cursor.moveToFirst();
            // A subject whose last text is also the last row of tblText gets -1 here as well.
            if (cursor.getCount() != 0){
                nextId = cursor.getInt(cursor.getColumnIndex("SubjectID"));
            }
            else nextId = -1;

            cursor.close();
        }
        catch(SQLException e)
        {
            Log.e("tag", "getTestData >>"+e.toString());
            throw e;
        }

        return nextId;

    }

    /**
     * Finds the subject owning the text just before this subject's text. With several matching
     * rows, a scalar subquery gives the first one SQLite returns. An unknown subject makes the
     * subquery NULL, so ID < NULL matches nothing and -1 comes back, as it does for the first
     * subject.
     */
    public int getPreviousSubjectId(int subjectId) {

        int previousId = -1;
        String sql =  "select SubjectID from tblText where ID < (select t.ID from tblText t where t.SubjectID = " +  subjectId + ") ORDER BY ID DESC LIMIT 1";

        try
        {
            Cursor cursor;
            cursor = database.rawQuery(sql, new String[]{});
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                previousId = cursor.getInt(cursor.getColumnIndex("SubjectID"));
            }
            else {
                previousId = -1;
            }
            cursor.close();
        }
        catch(SQLException e)
        {
            Log.e("tag", "getTestData >>"+e.toString());
            throw e;
        }

        return previousId;
    }
}
