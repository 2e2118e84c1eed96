/*
 * Lists the child subjects of one inventory page, with a colored marker per row and an arrow on
 * rows that have children. Clicking a row with no children opens QuestionActivity for its content
 * id. Any other row calls InventoryActivity.showPage to load its children into the page one index
 * lower, the next deeper level. An empty entry list still yields a single placeholder row.
 */
package ir.cylenex.books.sections.inventory;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {
    private static int rowLayout = R.layout.inventory_row;
    /**
     * Static, so every instance uses the inflater from the most recently created adapter.
     */
    private static LayoutInflater inflater;
    private List<InventoryEntry> entries;
    private InventoryEntry current = null;

    public InventoryAdapter(Context context, List<InventoryEntry> entries) {
        this.entries = entries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Never returns 0, so the placeholder row in getView always has a slot.
        return this.entries.size() > 0 ? this.entries.size() : 1;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View row, ViewGroup parent) {
        InventoryAdapter.RowHolder rowView;
        if (row == null) {
            row = inflater.inflate(rowLayout, parent, false);
            rowView = new InventoryAdapter.RowHolder();
            rowView.arrowView = (TextView) row.findViewById(R.id.arrow);
            rowView.colorImage = (ImageView) row.findViewById(R.id.color_img);
            rowView.textView = (TextView) row.findViewById(R.id.text);
            rowView.arrowView.setTypeface(Global.symbolFont);
            rowView.textView.setTypeface(Global.sansFont);
            row.setTag(rowView);
        } else {
            rowView = (InventoryAdapter.RowHolder) row.getTag();
        }

        // An empty list shows only this placeholder row, since getCount reported one row.
        if (this.entries.size() <= 0) {
            rowView.textView.setText("No Data");
            return row;
        }

        // The click handler reads the row holder, which keeps its own copy of the id and child
        // count, not this field.
        this.current = this.entries.get(position);
        if (this.current.childCount == 0) {
            rowView.arrowView.setVisibility(View.GONE);
        } else {
            rowView.arrowView.setVisibility(View.VISIBLE);
        }

        // The palette is read and recycled on every getView call.
        TypedArray typedArray = Global.appContext.getResources().obtainTypedArray(R.array.colors);
        int[] colors = new int[typedArray.length()];

        for (int index = 0; index < typedArray.length(); ++index) {
            colors[index] = typedArray.getColor(index, 0);
        }

        typedArray.recycle();
        // Spread the rows evenly over the color palette
        int step = colors.length / this.getCount();
        if (step == 0) {
            step = 1;
        }

        // Example, if the palette held 10 colors: 3 rows give step 3 and row 2 gets color 6, while
        // 20 rows give step 0, raised to 1, and row 12 wraps to color 2.
        if (position != 0) {
            position = position * step % colors.length;
        } else {
            position = 0;
        }

        rowView.colorImage.setBackgroundColor(colors[position]);
        rowView.textView.setText(this.current.getText());
        rowView.setContentId(this.current.getContentId());
        // The child count is stored as leaf, and zero later means the row opens a question.
        rowView.setLeaf(this.current.getChildCount());
        final InventoryAdapter.RowHolder rowHolder = rowView;
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = rowHolder.textView.getText().toString();
                int id = rowHolder.getContentId();
                int leaf = rowHolder.getLeaf();
                // The next deeper level sits one page to the left, at the current index minus one.
                int page = InventoryActivity.viewPager.getCurrentItem() - 1;
                if (leaf == 0) {
                    Intent in = new Intent(Global.appContext, QuestionActivity.class);
                    in.putExtra("id", id);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.appContext.startActivity(in);
                } else {
                    InventoryActivity.showPage(text, id, page, true);
                }

            }
        });
        return row;
    }

    static class RowHolder {
        int contentId;
        int leaf;
        TextView textView;
        TextView arrowView;
        ImageView colorImage;

        public int getContentId() {
            return this.contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public int getLeaf() {
            return this.leaf;
        }

        public void setLeaf(int leaf) {
            this.leaf = leaf;
        }
    }
}
