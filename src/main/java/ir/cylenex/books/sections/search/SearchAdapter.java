/*
 * Binds search results to two row layouts: types 0 and -1 use the question row, any other type the
 * subject row. getView loads a result's missing title, text or parent title from Global.database
 * on first display and stores it back into the SearchResult, so later binds reuse it. Titles and
 * texts pass through buildSnippet, which parses markup into styled text, colors the query words
 * and, for body text, drops words far from any match. Each row's holder keeps the id its click
 * listener sends when opening QuestionActivity or InventoryActivity.
 */
package ir.cylenex.books.sections.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import ir.cylenex.books.sections.inventory.InventoryActivity;
import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Query used for highlighting; a blank query leaves snippets uncolored and uncut.
     */
    private String query;
    /**
     * The list object the activity passed in; getView writes lazily loaded fields into its items.
     */
    private List<SearchResult> results;
    private LayoutInflater inflater;

    public SearchAdapter(Activity a, List<SearchResult> l, String q) {
        activity = a;
        results = l;
        query = q;
    }

    /**
     * Parses s into paragraphs joined by newlines, then colors the first occurrence of each query
     * word inside every word. Words are split only at single spaces in the trimmed text, so a
     * newline does not separate words. When removeLongPreAndPostfix is true nothing is cut; the
     * adapter passes true for titles and false for body text.
     */
    private SpannableStringBuilder buildSnippet(String s, String query, Boolean removeLongPreAndPostfix) {
        Boolean longPrefixOrPostfixRemoved = false;

        List<Integer> spaceIndexes;
        List<String> separatedWords = new ArrayList<>();
        SpannableStringBuilder spannable = new SpannableStringBuilder("");

        s = s.replaceAll("\\s+", " ").trim();
        ParagraphParser parser = new ParagraphParser("<body>" + s + "</body>");

        ArrayList<ParagraphParser.Paragraph> paragraphs = parser.getParagraphs();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i != 0)
                spannable.append("\n");
            spannable.append(parser.getSpannable(i));
        }

        if (query.trim().equals("")) {
            return spannable;
        } else {
            s = spannable.toString().trim();
            spaceIndexes = indexesOf(s, " ");
            int wordsCount = spaceIndexes.size() + 1;
            Boolean[] includes = new Boolean[wordsCount];
            Arrays.fill(includes, false);

            int startIndex = 0;
            // Splits at the recorded spaces; for "ab cd ef" spaceIndexes is [2, 5] and the words
            // are "ab", "cd", "ef".
            for (int i = 0; i < wordsCount - 1; i++) {
                separatedWords.add(s.substring(startIndex, spaceIndexes.get(i)));
                startIndex = spaceIndexes.get(i) + 1;
            }
            separatedWords.add(s.substring(startIndex, s.length()));

            Boolean markApplied = false;
            int startIndexToMark;
            int endIndexToMark = 0;

            for (String qWord : query.trim().split(" +")) {
                for (int i = 0; i < wordsCount; i++) {
                    // An exact match colors only the matched characters: the offset in the word
                    // plus one past the preceding space gives the position in s, so query "d" in
                    // "ab cd ef" gives 1 + 2 + 1 = 4, coloring 4 to 5.
                    startIndexToMark = separatedWords.get(i).indexOf(qWord);
                    if (startIndexToMark != -1) {
                        if (i != 0)
                            startIndexToMark += spaceIndexes.get(i - 1) + 1;
                        endIndexToMark = startIndexToMark + qWord.length();
                    } else {
                        // fall back to matching the normalized word and mark it whole
                        startIndexToMark = Global.removeDiacritics(separatedWords.get(i)).indexOf(qWord);
                        // The index found refers to the stripped word, so the whole word, from its
                        // start to the next space or the end of text, is colored instead.
                        if (startIndexToMark != -1) {
                            if (i == 0)
                                startIndexToMark = 0;
                            else
                                startIndexToMark = spaceIndexes.get(i - 1) + 1;

                            if (i == wordsCount - 1)
                                endIndexToMark = s.length();
                            else
                                endIndexToMark = spaceIndexes.get(i);
                        }
                    }
                    if (startIndexToMark != -1) {
                        spannable.setSpan(new ForegroundColorSpan(Color.rgb(233, 200, 10)),
                                startIndexToMark, endIndexToMark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        markApplied = true;
                        // Keeps the matched word and two on each side; a match at word 3 keeps
                        // words 1 to 5.
                        includes = markNeighbors(includes, i);
                    }
                }
            }

            // Shift between positions in s and in the shrinking spannable: each deletion adds its
            // length and each inserted " ..." subtracts its four characters.
            int numberOfCharactersRemoved = 0;
            if (markApplied) {
                for (int i = 0; i < wordsCount; i++) {
                    // For "aa bb cc dd ee ff gg hh" with a match on "gg", words 0 to 3 are
                    // dropped: "aa" is deleted and " ..." inserted (shift -4 + 2 = -2), then " bb"
                    // at 4 to 7, " cc" and " dd" likewise, leaving " ... ee ff gg hh". Later words
                    // start their deletion at the preceding space, so it goes with them.
                    if (!includes[i] && !removeLongPreAndPostfix) {
                        if (i == 0)
                            startIndexToMark = 0;
                        else
                            startIndexToMark = spaceIndexes.get(i - 1) - numberOfCharactersRemoved;
                        if (i == wordsCount - 1)
                            endIndexToMark = s.length();
                        else
                            endIndexToMark = spaceIndexes.get(i);
                        endIndexToMark -= numberOfCharactersRemoved;
                        spannable.delete(startIndexToMark, endIndexToMark);
                        // Only the first word of each run of dropped words gets an ellipsis; a
                        // kept word resets the flag so the next run gets its own.
                        if (!longPrefixOrPostfixRemoved) {
                            spannable.insert(startIndexToMark, " ...");
                            numberOfCharactersRemoved -= " ...".length();
                            longPrefixOrPostfixRemoved = true;
                        }
                        numberOfCharactersRemoved += endIndexToMark - startIndexToMark;
                    } else
                        longPrefixOrPostfixRemoved = false;
                }
            } else if (wordsCount > 11 && !removeLongPreAndPostfix) {
                spannable.delete(spaceIndexes.get(9), s.length());
                spannable.insert(spannable.length(), " ...");
            }

            return spannable;
        }
    }

    /**
     * Marks index-2 to index+2, clipped to the array bounds, as kept, changing and returning the
     * same array.
     */
    private Boolean[] markNeighbors(Boolean[] includes, int index) {
        for (int i = index - 2; i <= index + 2; i++) {
            if (i >= 0 && i < includes.length)
                includes[i] = true;
        }
        return includes;
    }

    /**
     * Collects the start of every occurrence, searching again one character after each hit so
     * overlapping matches count; empty when none.
     */
    public List<Integer> indexesOf(String s, String str) {
        int lastIndex = s.indexOf(str);
        List<Integer> result = new ArrayList<>();
        while (lastIndex >= 0) {
            result.add(lastIndex);
            lastIndex = s.indexOf(str, lastIndex + 1);
        }
        return result;
    }

    public int getCount() {
        return results.size();
    }

    public Object getItem(int position) {
        return results.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and -1 map to the question layout (0), all others to the subject layout (1);
        // getViewTypeCount must stay 2 so recycled rows come back with the matching holder class.
        SearchResult result = results.get(position);
        if (result.getType() != 0 && result.getType() != -1)
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SearchResult item = results.get(position);

        View vi = convertView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (type == 0) {
            QuestionHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.search_question_row, parent, false);

                YSTextView number_text = (YSTextView) vi.findViewById(R.id.number);
                YSTextView subject_text = (YSTextView) vi.findViewById(R.id.subject);
                YSTextView text = (YSTextView) vi.findViewById(R.id.text);

                LinearLayout layout = (LinearLayout) vi.findViewById(R.id.main_layout);
                number_text.setTypeface(Global.sansFont);
                text.setTypeface(Global.sansFont);
                subject_text.setTypeface(Global.sansFont);

                holder = new QuestionHolder(number_text, subject_text, text, layout, item.getId());

                vi.setTag(holder);
            } else {
                holder = (QuestionHolder) vi.getTag();
            }

            // Loaded values are stored in the result, so the database is queried only on a row's
            // first bind.
            if (item.getTitle() == null)
                item.setTitle(Global.database.getSubjectName(item.getId()));
            if (item.getText() == null) {
                // The first row of the subject's texts supplies both the body from "Text" and the
                // question number from "MasaleNo".
                Cursor cursor = Global.database.getTextsBySubject(item.getId());
                cursor.moveToFirst();
                item.setText(cursor.getString(cursor.getColumnIndex("Text")));
                item.setQuestionNumber(cursor.getInt(cursor.getColumnIndex("MasaleNo")));
                cursor.close();
            }

            // A recycled holder still carries the previous row's id; resetting it makes clicks
            // open this row's result.
            holder.setQuestionId(item.getId());
            holder.subjectView.setText(buildSnippet(item.getTitle(), query, true));
            holder.textView.setTextFromXml(buildSnippet(item.getText(), query, false));
            // A question number of -1 hides the number view.
            if (item.getQuestionNumber() != -1) {
                holder.numberView.setTextFromXml("مسأله  " + item.getQuestionNumber());
                holder.numberView.setVisibility(View.VISIBLE);
            } else {
                holder.numberView.setVisibility(View.GONE);
            }
        } else {
            SubjectHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.search_subject_row, parent, false);

                YSTextView parent_title = (YSTextView) vi.findViewById(R.id.parent);
                YSTextView subject_title = (YSTextView) vi.findViewById(R.id.subject);
                Button arrow = (Button) vi.findViewById(R.id.arrow);
                arrow.setTypeface(Global.symbolFont);
                parent_title.setTypeface(Global.sansFont);
                subject_title.setTypeface(Global.sansFont);
                LinearLayout layout = (LinearLayout) vi.findViewById(R.id.main_layout);
                holder = new SubjectHolder(parent_title, subject_title, layout, item.getId());

                vi.setTag(holder);
            } else
                holder = (SubjectHolder) vi.getTag();

            if (item.getParentTitle() == null)
                item.setParentTitle(Global.database.getParentSubjectName(item.getId()));
            if (item.getTitle() == null)
                item.setTitle(Global.database.getSubjectName(item.getId()));

            holder.setSubjectId(item.getId());
            holder.subjectView.setText(buildSnippet(item.getTitle(), query, true));
            holder.parentView.setTextFromXml("" + item.getParentTitle());
        }

        return vi;
    }

    private class QuestionHolder {
        public YSTextView numberView;
        public YSTextView subjectView;
        public YSTextView textView;
        public LinearLayout layout;
        int questionId;
        /**
         * Reads questionId at click time, so setQuestionId retargets a recycled row; starting from
         * the application context needs FLAG_ACTIVITY_NEW_TASK.
         */
        private View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Global.appContext, QuestionActivity.class);
                i.putExtra("id", questionId);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Global.appContext.startActivity(i);
            }
        };

        public QuestionHolder(YSTextView number, YSTextView subject, YSTextView text,
                              LinearLayout layout, int qid) {
            numberView = number;
            subjectView = subject;
            textView = text;
            this.layout = layout;
            questionId = qid;

            numberView.setOnClickListener(openListener);
            subjectView.setOnClickListener(openListener);
            textView.setOnClickListener(openListener);
            layout.setOnClickListener(openListener);

            // Gaining focus counts as a click, so moving focus onto any of the three text views
            // opens the question at once; the layout has only the click listener.
            numberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.performClick();
                }
            });

            subjectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.performClick();
                }
            });

            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.performClick();
                }
            });
        }

        public void setQuestionId(int id) {
            questionId = id;
        }
    }

    private class SubjectHolder {
        public YSTextView parentView;
        public YSTextView subjectView;
        public LinearLayout layout;
        int subjectId;
        /**
         * Works like the question holder but opens InventoryActivity with subjectId.
         */
        private View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Global.appContext, InventoryActivity.class);
                i.putExtra("id", subjectId);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Global.appContext.startActivity(i);
            }
        };

        public SubjectHolder(YSTextView parent, YSTextView subject, LinearLayout layout, int sid) {
            parentView = parent;
            subjectView = subject;
            this.layout = layout;
            subjectId = sid;

            layout.setOnClickListener(openListener);
            subjectView.setOnClickListener(openListener);
            parentView.setOnClickListener(openListener);

            // Focus on the subject or parent title opens the subject, as a click would.
            subjectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.performClick();
                }
            });

            parentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.performClick();
                }
            });

        }

        public void setSubjectId(int id) {
            subjectId = id;
        }
    }
}
