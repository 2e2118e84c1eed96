/*
 * Runs the search screen: the search button and the keyboard's search action both hide the
 * magnifier placeholder, show the list and call performSearch with the typed text. performSearch
 * normalizes the query, asks Global.database for matches, reports the count and elapsed time in
 * infoText, and installs a fresh SearchAdapter. Clearing the input reverses this, restoring the
 * placeholder and an empty adapter.
 */
package ir.cylenex.books.sections.search;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alirezaafkar.toolbar.RtlToolbar;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    /**
     * Starts as an empty list in onCreate and is replaced, not updated, by each search or by
     * clearing the input.
     */
    List<SearchResult> results;
    EditText searchInput;
    Button searchButton;
    ListView listView;
    TextView magnifierText;
    TextView infoText;
    SearchAdapter adapter;

    public void onBackPressed() {
        finish();
    }

    private void performSearch(String query) {
        // Thread CPU time in milliseconds, used only for the shown duration; the difference
        // divided by 1000 gives seconds, so 250 ms shows as 0.25.
        float startTime = SystemClock.currentThreadTimeMillis();
        // The appended space leaves the last word followed by whitespace, so the replaceAll below
        // treats it like the others.
        query += " ";
        // Arabic yeh and kaf become their Persian forms and Persian digits become ASCII digits, so
        // either spelling matches the stored text.
        String normalizedQuery = query.replace('ي', 'ی').replace("ك", "ک").replace("۰", "0").replace("۱", "1").replace("۲", "2").replace("۳", "3").replace("۴", "4").replace("۵", "5").replace("۶", "6").replace("۷", "7").replace("۸", "8").replace("۹", "9");
        // queries containing Latin letters are not searched
        for (int i = 0;i < normalizedQuery.length();i++) {
            char c = normalizedQuery.charAt(i);
            // Any ASCII letter stops the search here: the message reports the size of the previous
            // results, which stay on screen, and the keyboard stays open.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                float endTime = SystemClock.currentThreadTimeMillis();
                infoText.setText("تعداد" + "  " +
                        results.size() + " نتيجه در مدت زمان " + ((endTime - startTime) / 1000.0f) + " ثانيه يافت شده است.");
                return;
            }
        }
        // Each whitespace run is replaced by "* " after the preceding character, as the pattern's
        // character class allows, before the query goes to searchSubjects.
        results = Global.database.searchSubjects(normalizedQuery.replaceAll("([^?-?])(\\s+)", "$1* "));
        float endTime = SystemClock.currentThreadTimeMillis();
        infoText.setText("تعداد" + "  " +
                results.size() + " نتيجه در مدت زمان " + " " + ((endTime - startTime) / 1000.0f) + " ثانيه يافت شده است.");
        // The adapter gets the normalized query, not the rewritten one, so highlighting looks for
        // the words as typed.
        adapter = new SearchAdapter(SearchActivity.this, results, normalizedQuery);
        listView.setAdapter(adapter);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        Answers.getInstance().logSearch(new SearchEvent());

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        RtlToolbar toolbar = (RtlToolbar) findViewById(R.id.search_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setTypeface(Global.symbolFont);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magnifierText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                String str = searchInput.getText().toString();
                performSearch(str);
            }
        });

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setTypeface(Global.sansFont);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the change to empty input acts: it swaps in an empty adapter and clears the
                // info line; typing alone never searches.
                if (s.toString().equals("")) {
                    magnifierText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    results = new ArrayList<>();
                    adapter = new SearchAdapter(SearchActivity.this, results, s.toString());
                    listView.setAdapter(adapter);
                    infoText.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    magnifierText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    String str = v.getText().toString();
                    performSearch(str);
                    return true;
                }
                return false;
            }
        });

        // These fields are read by the listeners registered above, so they must be assigned in
        // onCreate before any input reaches those listeners.
        listView = (ListView) findViewById(R.id.list);
        results = new ArrayList<>();
        magnifierText = (TextView) findViewById(R.id.magnifier_txt);
        infoText = (TextView) findViewById(R.id.info_txt);
        magnifierText.setTypeface(Global.symbolFont);
        infoText.setTypeface(Global.sansFont);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
