/*
 * Backs a ViewPager with a list of fragments and a parallel list of tab titles, so page i shows
 * mFragments.get(i) under the title mTitles.get(i).
 */
package torvonia.com.net.easynotifies.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MessageAapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public MessageAapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles){
        super(fm);
        this.mContext = context;
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragments list needs at least as many
        // entries as there are titles, or getItem throws for the extra pages.
        return mTitles.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
