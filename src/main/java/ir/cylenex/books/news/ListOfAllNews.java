/*
 * Shows every stored news item in a scrolling list. On creation it reads all rows from
 * NewsDatabase and hands them to a NewsAdapter. When there are no rows, a placeholder text view
 * replaces the list. The toolbar's navigation button closes the screen.
 */
package ir.cylenex.books.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alirezaafkar.toolbar.RtlToolbar;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.ArrayList;

public class ListOfAllNews extends Activity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private NewsAdapter adapter;
    /**
     * Static, so the last loaded list outlives the activity instance; onCreate replaces it on each
     * creation rather than appending.
     */
    static ArrayList<NewsItem> newsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_all_layout);


        // The NewsDatabase constructor opens the file and creates the table, so the object can be
        // read from right away.
        NewsDatabase db = new NewsDatabase();
        newsList = db.getAllNews();
        recyclerView = (RecyclerView) findViewById(R.id.news_list);
        adapter = new NewsAdapter(newsList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(Global.appContext);
        recyclerView.setLayoutManager(layoutManager);
        TextView noNews = (TextView) findViewById(R.id.all_news_no_news_tv);
        noNews.setTypeface(Global.sansFont);
        // Exactly one of the list and the placeholder is visible; with zero rows the list is
        // hidden and only the placeholder shows.
        if (newsList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noNews.setVisibility(View.GONE);
        } else {
            noNews.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        final RtlToolbar toolbar = (RtlToolbar) findViewById(R.id.all_news_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


}
