/*
 * A message tab with no behaviour of its own: it only names the fragment_messages layout and
 * leaves initUI empty.
 */
package torvonia.com.net.easynotifies.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.share.mvpsdk.base.fragment.BaseCompatFragment;

import torvonia.com.net.easynotifies.R;

/**
 * 消息的fragment
 */
public class MessagesFragment extends BaseCompatFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_messages;
    }

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {

    }

}
