/*
 * Shows one contact group's name and a QR code image that carries a link formatted from the group
 * id. Callers open it through getInstance, which puts the title and the group into the intent.
 * initViews reads them back under the same keys, so a key renamed in one place must be renamed in
 * the other. The screen makes no requests and has no presenter.
 */
package torvonia.com.net.easynotifies.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.CenterTitleActivity;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.util.QCRUtils;

/**
 * 分组邀请二维码：扫码打开该分组的邀请链接
 */
public class SharerActivity extends CenterTitleActivity {

    /**
     * Despite its name, this returns nothing and launches the screen directly. The group goes in
     * as a Serializable extra, because initViews reads it with getSerializableExtra.
     */
    public static void getInstance(Activity activity, String title, XSTContactGroup group) {
        Intent intent = new Intent(activity, SharerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("group", group);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle(getIntent().getStringExtra("title"));
        // The caller must supply the "group" extra, because the next line dereferences the group
        // without a check.
        XSTContactGroup group = (XSTContactGroup) getIntent().getSerializableExtra("group");
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.groupName);
        ImageView code = (ImageView) findViewById(R.id.iv_code);
        // MyApp.FenXiang_Url is filled with the group id and the literal "0", in that order.
        // QCRUtils.decodeBitmap then turns the resulting text into the image that is shown.
        code.setImageBitmap(QCRUtils.decodeBitmap(String.format(MyApp.FenXiang_Url, group.groupId, "0")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharer;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        // No presenter is needed, because every value on the screen comes from the launching
        // intent.
        return null;
    }
}
