/*
 * Shows the user's bookmarked subjects as a list and hosts a toolbar whose menu item deletes
 * checked rows. Bookmark ids come from Global.preferences as strings and are turned into integers
 * to fetch subject names from Global.database. The list, the empty text and the toolbar are static
 * so FavoriteAdapter can reach them. favoriteItems is the same list object the adapter edits, so
 * updateEmptyState sees its deletions. onCreate builds the first list, and onResume rebuilds it
 * only when Global.bookmarksChanged is set, keeping each row's checked state, then refreshes the
 * empty view.
 */
package ir.cylenex.books.sections.favorite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.alirezaafkar.toolbar.RtlToolbar;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {
    public static ArrayList<FavoriteItem> favoriteItems;
    public static YSTextView emptyText;
    public static ListView listView;
    public FavoriteAdapter adapter;
    static RtlToolbar toolbar;

    /**
     * Reads favoriteItems and both views, so it can only run after onCreate has created the list
     * and found the views.
     */
    public static void updateEmptyState() {
        if (favoriteItems.size() == 0) {
            // GONE hides the view without reserving space; the list and the empty text are always
            // kept in opposite states.
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills favoriteItems with one unchecked item per stored bookmark, in preference order, and
     * attaches a new adapter over that same list object.
     */
    private void loadFavorites() {
        if (Global.preferences.getBookmarks().size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            for (int item = 0; item < Global.preferences.getBookmarks().size(); ++item) {
                favoriteItems.add(new FavoriteItem(Global.database.getSubjectName(Integer.valueOf(Global.preferences.getBookmarks().get(item))), Global.preferences.getBookmarks().get(item), false));
            }
        } else {
            // The empty text is not made visible here; onResume, which follows onCreate, calls
            // updateEmptyState and shows it.
            listView.setVisibility(View.GONE);
        }

        this.adapter = new FavoriteAdapter(this, favoriteItems);
        listView.setAdapter(this.adapter);
    }

    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    public void onBackPressed() {
        // Selection mode is cleared before the default back handling closes the activity.
        this.adapter.setSelectionMode(false);
        this.adapter.notifyDataSetChanged();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.favorite_activity);
        toolbar = (RtlToolbar) findViewById(R.id.faverite_toolbar);
        // Menu item 0 is the delete action: it starts with no icon or title and disabled, and a
        // long press on a row enables it.
        toolbar.getMenu().getItem(0).setIcon(null);
        toolbar.getMenu().getItem(0).setTitle(null);
        toolbar.getMenu().getItem(0).setEnabled(false);
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Removes the checked rows and their stored bookmarks, then leaves selection mode,
                // which also resets the toolbar and the empty state.
                FavoriteActivity.this.adapter.deleteSelected();
                FavoriteActivity.this.adapter.exitSelectionMode();
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The enabled menu item means the list is in selection mode
                if (FavoriteActivity.toolbar.getMenu().getItem(0).isEnabled()) {
                    FavoriteActivity.this.adapter.exitSelectionMode();
                } else {
                    FavoriteActivity.this.adapter.activity.finish();
                }

            }
        });
        emptyText = (YSTextView) this.findViewById(R.id.bookmark_symbol);
        emptyText.setTypeface(Global.symbolFont);
        emptyText.setTextFromXml(this.getResources().getString(R.string.bookmark_not_set));
        emptyText.setTypeface(Global.sansFont);
        // Cleared so onResume does not rebuild the list that loadFavorites is about to build.
        Global.bookmarksChanged = false;
        listView = (ListView) this.findViewById(R.id.list);
        // Created before loadFavorites, which appends to it and hands it to the adapter.
        favoriteItems = new ArrayList<>();
        this.loadFavorites();
    }

    protected void onResume() {
        if (Global.bookmarksChanged) {
            ArrayList<FavoriteItem> updatedItems = new ArrayList<>();

            for (int item = 0; item < Global.preferences.getBookmarks().size(); ++item) {
                String bookmarkId = Global.preferences.getBookmarks().get(item);
                // Looks the id up in the adapter's current items, so a row checked before leaving
                // stays checked, and an id not in the old list starts unchecked.
                if (this.adapter.isChecked(bookmarkId)) {
                    updatedItems.add(new FavoriteItem(Global.database.getSubjectName(Integer.valueOf(Global.preferences.getBookmarks().get(item))), Global.preferences.getBookmarks().get(item), true));
                } else {
                    updatedItems.add(new FavoriteItem(Global.database.getSubjectName(Integer.valueOf(Global.preferences.getBookmarks().get(item))), Global.preferences.getBookmarks().get(item), false));
                }
            }

            // The clone becomes the new shared list, and setItems points the adapter at that same
            // object so later deletions still reach favoriteItems.
            favoriteItems = (ArrayList) updatedItems.clone();
            this.adapter.setItems(favoriteItems);
            this.adapter.notifyDataSetChanged();
            listView.setAdapter(this.adapter);
        }

        // Runs on every resume, so the empty text matches the list even when no rebuild happened.
        updateEmptyState();
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection-mode flag is saved, under the key "adapter".
        outState.putBoolean("adapter", this.adapter.selectionMode);
    }
}
