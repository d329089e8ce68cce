/*
 * Shows the user agreement layout under the shared centered-title toolbar, with an up button and
 * an empty title, and supplies no presenter.
 */
package torvonia.com.net.easynotifies.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.share.mvpsdk.base.BasePresenter;

import torvonia.com.net.easynotifies.R;

public class UserAgreementActivity extends CenterTitleActivity {
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
