/*
 * Holds one search hit: its id, a type code and the title, text, parent title and question number
 * the adapter shows. The constructor stores its single string according to the type, and the
 * adapter fills any field left null from the database and caches it through the setters.
 */
package ir.cylenex.books.sections.search;

import android.content.Context;

public class SearchResult {
    int id, questionNumber, type;
    String title, text, parentTitle;

    /**
     * Type -1 stores the string as text with the question number; type 0 stores it as the title;
     * any other type stores neither, leaving title and parent title null.
     */
    public SearchResult(Context c, int id, String id_title_text, int qno, int type) {
        if (type == -1) {   //means it's a question
            this.type = type;
            this.id = id;
            title = null;
            text = id_title_text;
            questionNumber = qno;
        } else if (type == 0) {   // the given string is the title
            this.type = type;
            this.id = id;
            title = id_title_text;
            text = null;
        } else { // a subject entry, shown with its parent title
            this.type = type;
            this.id = id;
            title = text;
            parentTitle = null;
        }
    }

    public int getId() {
        return id;
    }

    public void setQuestionNumber(int qno) {
        questionNumber = qno;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setParentTitle(String parent) {
        parentTitle = parent;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getType() {
        return type;
    }
}
