/*
 * One pager page that lists the child subjects of parentId. The id is stored even while the
 * fragment is detached. onCreateView restores it from saved state and loads the list once the
 * views exist.
 */
package ir.cylenex.books.sections.inventory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.List;

public class InventoryPageFragment extends Fragment {
    public List<InventoryEntry> entries;
    private InventoryAdapter adapter;
    private ListView list;
    private int parentId = -2;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.inventory_one_page_layout, container, false);
        this.list = (ListView) rootView.findViewById(R.id.list);
        if (savedInstanceState != null) {
            this.parentId = savedInstanceState.getInt("parentID");
        }

        // -2 means no parent has been assigned to this page yet
        if (this.parentId != -2) {
            this.loadEntries(this.parentId);
        }

        return rootView;
    }

    /**
     * isAdded guards the list view, which exists only after onCreateView; while detached, the id
     * is only stored for later.
     */
    public void loadEntries(int parentId) {
        this.parentId = parentId;
        if (this.isAdded()) {
            this.entries = Global.database.getChildSubjects(parentId);
            this.adapter = new InventoryAdapter(Global.appContext, this.entries);
            this.list.setAdapter(this.adapter);
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated page reloads the same subjects.
        outState.putInt("parentID", this.parentId);
        InventoryPageFragment fragment = new InventoryPageFragment();
        fragment.setArguments(outState);
    }
}
