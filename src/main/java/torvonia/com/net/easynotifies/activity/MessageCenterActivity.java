/*
 * Message center with two swipeable tabs, system messages and attendance messages, built from a
 * TabLayout tied to a ViewPager. initPresenter returns null, so the base class binds no presenter
 * and this screen runs without a model.
 */
package torvonia.com.net.easynotifies.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.share.mvpsdk.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.adapter.MessageAapter;
import torvonia.com.net.easynotifies.fragment.KaoqinFragmnet;
import torvonia.com.net.easynotifies.fragment.SystemMessageFragment;
import torvonia.com.net.easynotifies.model.XSTMessage;

/**
 * 消息中心 分为考勤消息和其他消息
 */
 public class MessageCenterActivity extends CenterTitleActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentPagerAdapter pagerAdapter;
    List<String> titles = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("消息中心");

        viewPager = (ViewPager) findViewById(R.id.viewpager_message);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Titles and fragments are matched by index, so both lists must be filled in the same
        // order.
        titles.add("系统消息");
        titles.add("考勤消息");

        // XSTMessage.setAllDisplay runs before the two fragments are constructed and handed to the
        // adapter.
        XSTMessage.setAllDisplay();
        fragments.add(new SystemMessageFragment());
        fragments.add(new KaoqinFragmnet());
        pagerAdapter = new MessageAapter(this, getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Passing true makes the tabs rebuild whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    @NonNull
    public BasePresenter initPresenter() {
        return null;
    }
}
