/*
 * Base for screens that use a toolbar with a centered title and bind an MVP presenter. Subclasses
 * call initToolbar before setCenterTitle or setLineVisible, since both use the views it looks up.
 * bindPresenter builds the presenter from initPresenter and attaches its model and this view, and
 * onDestroy detaches them again. The remaining view callbacks hand off to the base activity or to
 * ToastUtils.
 */
package torvonia.com.net.easynotifies.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.base.activity.BaseCompatActivity;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.util.Utils;

/**
 * 带居中标题栏的Activity基类
 */
public abstract class CenterTitleActivity<P extends BasePresenter, M extends IBaseModel> extends BaseCompatActivity implements IBaseActivity {
    protected Toolbar toolbar;
    protected P presenter;
    private M mIMode;
    private View line;

    protected void initToolbar() {
        // setSupportActionBar has to run before getSupportActionBar, so that the elevation is
        // applied to the toolbar-backed action bar.
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(6);
        this.setSupportActionBar(toolbar);  //将Activity的Actionbar替换为toolbar
        line=findViewById(R.id.line);
    }

    /**
     * 设置标题居中toolbar
     */
    protected void setCenterTitle(CharSequence title) {
        Utils.setupCenterTitle(toolbar, title);
    }

    /**
     * GONE, not INVISIBLE, so the divider also gives up its layout space when hidden; line is only
     * set once initToolbar has run.
     */
    protected void setLineVisible(boolean isvisible){
        if(isvisible) line.setVisibility(View.VISIBLE);
        else line.setVisibility(View.GONE);
    }

    //为添加到应用程序栏的项目处理回调(即左侧的返回键和右侧更多设置的点击回调)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setDisplayHomeAsUpEnabled reports android.R.id.home, and here it
        // simply closes the screen.
        if (item.getItemId() == android.R.id.home) { //当点击返回键时
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindPresenter() {
        super.bindPresenter();
        // The model is attached only when both the presenter and its model are non-null, so a
        // screen whose initPresenter returns null runs without one.
        presenter = (P) initPresenter();
        if (presenter != null) {
            mIMode = (M) presenter.getModel();
            //与p层绑定
            if (mIMode != null) {
                presenter.attachMV(mIMode, this);
            }
        }

    }

    //销毁presenter和mModel与v层的关联
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a bound presenter is detached; the null check covers screens created without a
        // presenter.
        if (presenter != null) {
            presenter.detachMV();
        }
    }

    @Override
    public void showWaitDialog(String str) {
        super.showWaitDialog(str);
    }

    @Override
    public void hideWaitDialog() {
        super.hideWaitDialog();
    }

    @Override
    public void showToast(String str) {
        ToastUtils.showToast(str);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz) {
        startActivity(clz);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz, Bundle bundle) {
        startActivity(clz, bundle);
    }

    @Override
    public void startNewActivityForResult(@NonNull Class<?> clz, Bundle bundle, int requestCode) {
        startActivityForResult(clz,bundle,requestCode);
    }

    @Override
    public void hideKeybord() {
        super.hideKeybord();
    }

    @Override
    public void back(){
        // Back is routed through the base class's onBackPressedSupport, so any override of that
        // method also changes what back() does.
        super.onBackPressedSupport();
    }
}
