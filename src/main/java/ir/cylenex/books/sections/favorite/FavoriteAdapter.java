/*
 * Adapts the bookmark list for FavoriteActivity and drives its selection mode. A long press on a
 * row sets selectionMode, shows the close icon and enables the activity's delete menu item, and
 * notifyDataSetChanged then redraws every row with its check box visible. Ticking boxes updates
 * the items and selectedCount, deleteSelected removes checked items and their stored bookmarks,
 * and exitSelectionMode returns the toolbar and rows to normal. Each row looks up its question
 * number in Global.database, and a plain click opens QuestionActivity with the row's id. The
 * toolbar is reached through FavoriteActivity's static fields, which onCreate must have set.
 */
package ir.cylenex.books.sections.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * Toolbar icons loaded once from the application context and swapped in as selection mode
     * starts and ends.
     */
    Drawable deleteIcon;
    Drawable closeIcon;
    Drawable backIcon;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row currently being
     * built.
     */
    FavoriteAdapter.ViewHolder holder;
    Activity activity;
    public boolean selectionMode;
    /**
     * Moved up and down by check box clicks and reset only by exitSelectionMode.
     */
    int selectedCount;
    /**
     * Shared with FavoriteActivity.favoriteItems, so removals here also change the activity's
     * list.
     */
    private List<FavoriteItem> items;
    private LayoutInflater inflater;

    public FavoriteAdapter(Activity activity, List<FavoriteItem> favoriteItems) {
        this.selectedCount = 0;
        this.deleteIcon = ContextCompat.getDrawable(Global.appContext, R.drawable.ic_delete);
        this.closeIcon = ContextCompat.getDrawable(Global.appContext, R.drawable.ic_close);
        this.backIcon = ContextCompat.getDrawable(Global.appContext, R.mipmap.ic_arrow_back_rtl);
        this.activity = activity;
        this.items = favoriteItems;
    }

    /**
     * Restores the normal title, back icon and a disabled, empty delete item, and resets the
     * counter with every item's check.
     */
    public void exitSelectionMode() {
        FavoriteActivity.toolbar.setTitle("\u0644\u06cc\u0633\u062a \u0639\u0644\u0627\u0642\u0647\u200c\u0645\u0646\u062f\u06cc\u200c\u0647\u0627");
        this.setSelectionMode(false);
        this.selectedCount = 0;
        for (FavoriteItem item : this.items) {
            item.setChecked(false);
        }
        FavoriteActivity.toolbar.getMenu().getItem(0).setIcon(null);
        FavoriteActivity.toolbar.getMenu().getItem(0).setTitle(null);
        FavoriteActivity.toolbar.getMenu().getItem(0).setEnabled(false);
        FavoriteActivity.toolbar.setNavigationIcon(this.backIcon);
        // Redraws the rows so the cleared checks and hidden check boxes show at once.
        this.notifyDataSetChanged();
        // When a deletion has emptied the list, this swaps the list out for the empty text.
        FavoriteActivity.updateEmptyState();
    }

    public void setItems(List<FavoriteItem> items) {
        this.items = items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Linear scan by id; returns false when the id is absent, or present but unchecked.
     */
    public boolean isChecked(String id) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i).getId().equals(id) && this.items.get(i).isChecked()) {
                return true;
            }
        }

        return false;
    }

    public void deleteSelected() {
        // With nothing counted the toast appears, but the loop below still runs and removes any
        // item that is checked.
        if (this.selectedCount == 0) {
            Toast.makeText(Global.appContext, "هیچ مسئله ای انتخاب نشده است.", Toast.LENGTH_SHORT).show();
        }

        // Walking backwards keeps the unvisited indices valid while removing: for three items with
        // the first and last checked, index 2 is removed, index 1 is skipped, then index 0 is
        // removed.
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (this.items.get(i).isChecked()) {
                // Removing the bookmark from preferences makes the deletion outlast this list.
                Global.preferences.removeBookmark(this.items.get(i).getId());
                this.items.remove(i);
            }
        }

        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so they shift when earlier rows are deleted.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteItem currentItem = this.items.get(position);
        // A recycled row reuses the holder stored in its tag instead of looking up its views
        // again.
        if (convertView == null) {
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(R.layout.favorite_row, null);
            this.holder = new FavoriteAdapter.ViewHolder(convertView);
            convertView.setTag(this.holder);
        } else {
            this.holder = (FavoriteAdapter.ViewHolder) convertView.getTag();
        }

        // bind sets the text, question number, check state and click handlers before the
        // mode-specific changes below.
        this.holder.bind(this, currentItem, position);
        // Invisible instead of gone keeps row layout the same in both modes.
        if (this.selectionMode) {
            this.holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // For id "0" the question number is hidden; for any other id the number is queried again
        // and the label set by bind is overwritten with slightly different spacing.
        if ("0".equals(currentItem.getId())) {
            this.holder.subjectText.setTextFromXml(currentItem.getTitle());
            this.holder.idText.setVisibility(View.INVISIBLE);
        } else {
            this.holder.subjectText.setTextFromXml(currentItem.getTitle());
            Cursor c = Global.database.getTextsBySubject(Integer.valueOf(currentItem.getId()));
            // Only the first cursor row is read, and the cursor is closed right after MasaleNo is
            // taken.
            c.moveToFirst();
            int questionNo = c.getInt(c.getColumnIndex("MasaleNo"));
            c.close();
            this.holder.idText.setTextFromXml(" مسأله " + questionNo);
            this.holder.checkBox.setChecked(currentItem.isChecked());
        }

        return convertView;
    }

    private class ViewHolder {
        public YSTextView idText;
        public YSTextView subjectText;
        public RelativeLayout mainLayout;
        public CheckBox checkBox;

        private ViewHolder(View view) {
            this.subjectText = (YSTextView) view.findViewById(R.id.subject);
            this.subjectText.setTypeface(Global.sansFont);
            this.idText = (YSTextView) view.findViewById(R.id.id);
            this.idText.setTypeface(Global.sansFont);
            this.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            this.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            this.subjectText.setFocusable(false);
            // Gaining focus turns into a click on the number view.
            this.idText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.performClick();
                    }

                }
            });
        }

        public void bind(BaseAdapter adapter, final FavoriteItem item, final int position) {
            this.subjectText.setTextFromXml(item.getTitle());
            // The id travels in the tag so the click handler below can read it back.
            this.idText.setTag(item.getId());
            Cursor cursor = Global.database.getTextsBySubject(Integer.valueOf(item.getId()));
            cursor.moveToFirst();
            int questionNo = cursor.getInt(cursor.getColumnIndex("MasaleNo"));
            cursor.close();
            // A MasaleNo of -1 removes the number view from the layout.
            if (questionNo != -1) {
                this.idText.setTextFromXml("مسأله  " + questionNo);
                this.idText.setVisibility(View.VISIBLE);
            } else {
                this.idText.setVisibility(View.GONE);
            }

            this.checkBox.setChecked(item.isChecked());
            this.mainLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            // Sets the check on the captured item and on the item at the captured position, and
            // moves selectedCount by one, so ticking and then unticking a box leaves the count
            // unchanged.
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox current = (CheckBox) v;
                    item.setChecked(current.isChecked());
                    if (item.isChecked()) {
                        FavoriteAdapter.this.items.get(position).setChecked(true);
                        ++FavoriteAdapter.this.selectedCount;
                    } else {
                        FavoriteAdapter.this.items.get(position).setChecked(false);
                        --FavoriteAdapter.this.selectedCount;
                    }

                    // Any box click also gives the toolbar its selection-mode title and close
                    // icon.
                    FavoriteActivity.toolbar.setTitle("لغو");
                    FavoriteActivity.toolbar.setNavigationIcon(FavoriteAdapter.this.closeIcon);
                }
            });
            // Shared by the row layout and the subject text, so a long press on either enters
            // selection mode and enables the delete item, which the navigation handler reads as
            // the selection flag.
            View.OnLongClickListener lclick = new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    FavoriteAdapter.this.setSelectionMode(true);
                    FavoriteActivity.toolbar.setTitle("لغو");
                    FavoriteActivity.toolbar.setNavigationIcon(FavoriteAdapter.this.closeIcon);
                    FavoriteActivity.toolbar.getMenu().getItem(0).setIcon(FavoriteAdapter.this.deleteIcon);
                    FavoriteActivity.toolbar.getMenu().getItem(0).setEnabled(true);
                    FavoriteAdapter.this.notifyDataSetChanged();
                    return true;
                }
            };
            // A short press on the row layout or the subject text opens the question for this row.
            View.OnClickListener onClick = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Global.appContext, QuestionActivity.class);
                    // The item id was stored in the tag during bind; FLAG_ACTIVITY_NEW_TASK is
                    // needed to start an activity from the application context.
                    intent.putExtra("id", Integer.valueOf(idText.getTag().toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.appContext.startActivity(intent);

                }
            };
            this.mainLayout.setOnClickListener(onClick);
            this.subjectText.setOnClickListener(onClick);
            this.mainLayout.setOnLongClickListener(lclick);
            this.subjectText.setOnLongClickListener(lclick);
        }
    }
}
