/*
 * Adapts an in-memory list of NewsItem to a RecyclerView. It inflates one row layout per holder
 * and leaves binding to NewsViewHolder, passing it the whole list and a position.
 */
package ir.cylenex.books.news;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.cylenex.books.sistani.resale.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter {

    ArrayList<NewsItem> newsList;

    public NewsAdapter(ArrayList<NewsItem> newsList) {
        // The list is kept by reference, so later changes to it appear only once the adapter is
        // notified.
        this.newsList = newsList;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (newsList == null) {
            return 0;
        }
        return newsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder is the only factory used, and it always returns a
        // NewsViewHolder.
        bindItem((NewsViewHolder) holder, position);
    }

    public void bindItem(NewsViewHolder holder, int position) {
        holder.bind(position, newsList);
    }

    public NewsViewHolder newViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_row_layout, parent, false);
        return new NewsViewHolder(view);
    }
}
