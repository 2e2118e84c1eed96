package ir.cylenex.books.sections.inventory;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fixed fragments; a(Object) returns -2 (POSITION_NONE) so every page is recreated on
 * notifyDataSetChanged.
 */
public class InventoryPagerAdapter extends s {
    private final int pageCount = 7;
    private List<InventoryPageFragment> pages = new ArrayList();

    public InventoryPagerAdapter(n fragmentManager) {
        super(fragmentManager);

        // Inclusive bound gives 8 pages, indices 0 to 7, so the root can sit at 7.
        for (int doc = 0; doc <= 7; ++doc) {
            this.pages.add(new InventoryPageFragment());
        }

    }

    public int a(Object object) {
        return -2;
    }

    public i a(int position) {
        return this.pages.get(position);
    }

    public int b() {
        return this.pages.size();
    }
}
