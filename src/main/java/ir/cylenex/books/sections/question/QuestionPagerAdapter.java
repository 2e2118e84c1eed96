/*
 * Supplies a fixed list of QuestionFragment pages built up front from sibling ids; getItem and
 * getCount both read that list.
 */
package ir.cylenex.books.sections.question;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends FragmentPagerAdapter {

    private List<QuestionFragment> pages = new ArrayList<>();

    public QuestionPagerAdapter(FragmentManager fm, List<Integer> masailList) {
        super(fm);
        // pages are stored in reverse order of the given ids
        for (int i = 0; i < masailList.size(); i++) {
            // Inserting at the front reverses the order: ids [10, 11, 12] give pages for 12, 11
            // and 10, each keeping its id-list index.
            pages.add(0, new QuestionFragment(masailList.get(i), i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }
}
