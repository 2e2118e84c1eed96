/*
 * Supplies the inventory pager with a fixed set of page fragments created up front, so
 * InventoryActivity can load any page by index through getItem.
 */
package ir.cylenex.books.sections.inventory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fixed fragments; getItemPosition returns POSITION_NONE so every page is recreated on
 * notifyDataSetChanged.
 */
public class InventoryPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount = 7;
    private List<InventoryPageFragment> pages = new ArrayList<>();

    public InventoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        // The inclusive bound creates 8 fragments, indices 0 to 7, matching InventoryActivity's
        // root page 7.
        for (int page = 0; page <= pageCount; ++page) {
            this.pages.add(new InventoryPageFragment());
        }

    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    public int getCount() {
        return this.pages.size();
    }
}
