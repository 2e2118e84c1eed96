/*
 * Holds one row's views and binds a NewsItem by position. The title and date are shown, and
 * tapping the card opens NewsActivity with the item's fields as extras.
 */
package ir.cylenex.books.news;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.ArrayList;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public RelativeLayout cardBackground;
    public TextView titleView, dateView;

    public NewsViewHolder(View view) {
        super(view);
        cardView = (CardView) view.findViewById(R.id.news_card_view);
        cardBackground = (RelativeLayout) view.findViewById(R.id.news_card_background);
        titleView = (TextView) view.findViewById(R.id.news_title);
        dateView = (TextView) view.findViewById(R.id.news_date);

        // Fonts are set once here rather than in bind, since holders are reused across rows.
        titleView.setTypeface(Global.sansFont);
        dateView.setTypeface(Global.sansFont);

    }

    /**
     * The click listener is replaced on every bind and reads the list at tap time through the
     * captured position. The list must still hold that index when the tap happens.
     */
    void bind(final int position, final ArrayList<NewsItem> newsList) {

        titleView.setText(newsList.get(position).getTitle());
        dateView.setText(newsList.get(position).getDate());
        cardBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Global.appContext, NewsActivity.class);
                // The activity is started from the application context rather than an activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NewsActivity reads the id back as a string
                i.putExtra("id", newsList.get(position).getId() + "");
                i.putExtra("title", newsList.get(position).getTitle());
                i.putExtra("text", newsList.get(position).getText());
                i.putExtra("date", newsList.get(position).getDate());

                Global.appContext.startActivity(i);

            }
        });

    }
}
