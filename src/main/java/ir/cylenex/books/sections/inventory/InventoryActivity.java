/*
 * Browses the subject tree as a right-to-left pager of eight list pages, with the root at index 7
 * and each deeper level one index lower. showPage drives navigation: it can add a button to the
 * address bar, it loads the child subjects into the target page, and it selects that page. Back
 * presses, address bar clicks, list row clicks and restored or requested paths all go through it.
 * The updateAddress flag is cleared around these moves, which the code makes itself, and the page
 * listener passes that flag when it pops the bar.
 */
package ir.cylenex.books.sections.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.AddressBarView;
import ir.cylenex.books.utility.view.SwipDirViewPager;

import java.util.ArrayList;
import java.util.List;

public class InventoryActivity
        extends android.support.v7.app.AppCompatActivity {

    public static AddressBarView addressBar;
    /**
     * The root's page index; a path level L is shown on page maxLevel - L, so level 2 lands on
     * page 5.
     */
    private final int maxLevel = 7;
    public static InventoryPagerAdapter pagerAdapter;
    public static SwipDirViewPager viewPager;
    private int currentPage;
    private boolean updateAddress = true;
    private boolean openedById = false;

    /**
     * Static so that list rows in InventoryAdapter can call it; with updateAddress false the
     * address bar is left as it is.
     */
    public static void showPage(String text, int contentId, int position, boolean updateAddress) {
        if (updateAddress) {
            addressBar.addButton(text, contentId);
        }
        ((InventoryPageFragment) pagerAdapter.getItem(position)).loadEntries(contentId);
        viewPager.setCurrentItem(position);
    }

    public void onBackPressed() {
        if (this.openedById) {
            this.finish();
        } else {
            // Cleared during the move so the page listener passes false to popToLevelIf, since the
            // bar is popped explicitly here.
            this.updateAddress = false;
            if (addressBar.getLevel() > 0) {
                // Example: at level 2 the bar is popped to level 1, and the entry id of level 1 is
                // shown on page 6.
                int goTo = addressBar.getLevel() - 1;
                int id = addressBar.getEntryId(goTo);
                addressBar.popToLevel(goTo);
                // Pages are laid out right to left, so deeper levels have lower indices
                showPage("", id, maxLevel - goTo, this.updateAddress);
            } else {
                // At the root level there is nothing to climb to, so back closes the activity.
                this.finish();
            }

            this.updateAddress = true;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.inventory_activity);
        this.getSupportActionBar().hide();
        addressBar = (AddressBarView) this.findViewById(R.id.addressbar);
        pagerAdapter = new InventoryPagerAdapter(this.getSupportFragmentManager());
        viewPager = (SwipDirViewPager) this.findViewById(R.id.viewPager);
        Intent intent = this.getIntent();
        // The root always goes first, with id -1, on page 7.
        showPage("رساله", -1, maxLevel, true);
        // Restoring starts at index 1 because index 0 is the root just added; the saved positions
        // are levels and are turned back into page indices.
        if (savedInstanceState != null && addressBar.getLevel() == 0) {
            for (int i = 1; i < savedInstanceState.getStringArrayList("texts").size(); ++i) {
                showPage(savedInstanceState.getStringArrayList("texts").get(i), savedInstanceState.getIntegerArrayList("contentIDs").get(i), maxLevel - savedInstanceState.getIntegerArrayList("positions").get(i), true);
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // getCount is 8, one past the last index, and ViewPager clamps it to page 7, the root.
        viewPager.setCurrentItem(pagerAdapter.getCount());
        this.currentPage = maxLevel;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int state) {
                // A selection at the same or a higher index is a move toward the root, so one
                // address level is popped, passing the current flag.
                if (InventoryActivity.this.currentPage <= state) {
                    InventoryActivity.addressBar.popToLevelIf(InventoryActivity.addressBar.getLevel() - 1, InventoryActivity.this.updateAddress);
                }

                InventoryActivity.this.currentPage = state;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        addressBar.addListener(new AddressBarView.PathListener() {
            public void onPathChanged(AddressBarView.PathEvent e) {
                InventoryActivity.this.updateAddress = false;
                // Clicked address entries map to pages by the same maxLevel - level rule.
                int pageNo = maxLevel - e.getEntry().getLevel();
                InventoryActivity.showPage("", e.getEntry().getId(), pageNo, InventoryActivity.this.updateAddress);
                InventoryActivity.this.updateAddress = true;
            }
        });
        // -10 is the "no id" marker; with an id the path is shown level by level and back closes
        // the activity instead of climbing. After recreation the saved path above already holds it.
        if (intent.getIntExtra("id", -10) != -10) {
            int id = intent.getExtras().getInt("id");
            List<List<String>> paths = Global.database.getSubjectPath(id + "");
            this.openedById = true;
            // Each path entry is a list holding the id and then the title; with three entries
            // pathLabelIndex is 4, and the loop puts entries 2, 1 and 0 on pages 6, 5 and 4.
            int pathLabelIndex = maxLevel - paths.size();

            for (int i = paths.size() - 1; savedInstanceState == null && i >= 0; --i) {
                showPage(paths.get(i).get(1), Integer.valueOf(paths.get(i).get(0)), i + pathLabelIndex, true);
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        ArrayList<Integer> positions = new ArrayList<>();
        ArrayList<Integer> contentIds = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();

        // Levels 0 through getLevel inclusive are saved, root included, as three parallel lists
        // matched by index.
        for (int level = 0; level <= addressBar.getLevel(); ++level) {
            positions.add(((AddressBarView.PathEntry) addressBar.getButtons().get(level).getTag()).getLevel());
            contentIds.add(((AddressBarView.PathEntry) addressBar.getButtons().get(level).getTag()).getId());
            texts.add(((AddressBarView.PathEntry) addressBar.getButtons().get(level).getTag()).getTitle());
        }

        outState.putIntegerArrayList("positions", positions);
        outState.putIntegerArrayList("contentIDs", contentIds);
        outState.putStringArrayList("texts", texts);
        super.onSaveInstanceState(outState);
    }
}
