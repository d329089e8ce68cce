/*
 * Lists pending join requests of two kinds, group requests and notice requests, and lets the user
 * accept or reject each one. The "type" extra sets which lists initView requests from the
 * presenter, and each list comes back through its own show method into initAdapter. initAdapter
 * merges the two kinds into one adapter. A tap on accept or reject records the row's id in
 * currentId and calls the presenter. On success, the presenter's showhandle callback fetches that
 * kind's list again, which flows back through initAdapter.
 */
package torvonia.com.net.easynotifies.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.activity.BaseMVPCompatActivity;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.adapter.AddTeamsToGroupAdapter;
import torvonia.com.net.easynotifies.bean.AddTeamsToGroupBean;
import torvonia.com.net.easynotifies.contract.AddTeamsToGroupContract;
import torvonia.com.net.easynotifies.presenter.AddTeamsToGroupPresenter;

public class AddTeamsToGroupActivity extends BaseMVPCompatActivity<AddTeamsToGroupContract.IPresenter, AddTeamsToGroupContract.IModel> implements View.OnClickListener, AddTeamsToGroupContract.iView {
    /**
     * 请求获取是班级校验请求
     */
    public static final int GROUP_APPLY = 0x33;
    /**
     * 请求获取是通知校验请求
     */
    public static final int NOTICE_APPLY = 0x44;
    /**
     * 请求获取全部信息
     */
    public static final int ALL_APPLY = 0x55;

    private ImageView iv_back;
    private RecyclerView recyclerview;
    private AddTeamsToGroupAdapter addTeamsToGroupAdapter = null;
    /**
     * Id of the row last accepted or rejected; set in the adapter callbacks and used by
     * removeFromAdapter to find that row.
     */
    private int currentId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_teams_to_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // A missing extra reads as 0, which matches neither GROUP_APPLY nor ALL_APPLY, so it falls
        // to the notice-only branch.
        if (getIntent().getIntExtra("type", 0) == GROUP_APPLY) {//组校验
            mPresenter.getGroupApplyList();
        } else if (getIntent().getIntExtra("type", 0) == ALL_APPLY) {//请求到所有
            // For ALL_APPLY both requests are sent, and their replies may arrive in either order.
            mPresenter.getGroupApplyList();
            mPresenter.getNoticeApplyList();
        } else {
            mPresenter.getNoticeApplyList();
        }
        iv_back.setOnClickListener(this);
    }

    @Override
    public void showNoticeApplyList(List<AddTeamsToGroupBean> addTeamsToGroupBeanList) {
        // A null list leaves the rows already shown unchanged.
        if (addTeamsToGroupBeanList != null) {
            initAdapter(addTeamsToGroupBeanList, NOTICE_APPLY);
        }
    }

    @Override
    public void showhandleNoticeApplyInfo(boolean b) {
        if (b) {
            //处理成功刷新列表
            mPresenter.getNoticeApplyList();
        }
    }

    @Override
    public void showGroupApplyList(List<AddTeamsToGroupBean> addTeamsToGroupBeanList) {
        Log.d("999999999", "addTeamsToGroupBeanList1=" + addTeamsToGroupBeanList);
        if (addTeamsToGroupBeanList != null) {
            initAdapter(addTeamsToGroupBeanList, GROUP_APPLY);
        }
    }

    @Override
    public void showhandleGroupApplyInfo(boolean b) {
        Log.d("999999999", "showhandleGroupApplyInfo=" + b);
        if (b) {
            //处理成功刷新列表
            mPresenter.getGroupApplyList();
        }
    }

    //从集合中移除当前对象并刷新adapter
    private void removeFromAdapter() {
        // Scans every row, so if several rows share currentId the last match is the one removed;
        // with no match the adapter is still notified.
        List<AddTeamsToGroupBean> mData = addTeamsToGroupAdapter.getData();
        int currentIndex = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id == currentId) {
                currentIndex = i;
            }
        }
        if (currentIndex != -1) {
            addTeamsToGroupAdapter.getData().remove(currentIndex);
        }
        addTeamsToGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the adapter and attaches it to the view only on the first call. Every call replaces
     * the shown items of its kind (group or notice) with the given list and keeps the other kind's,
     * so both lists show together and a refresh does not repeat rows.
     */
    private void initAdapter(List<AddTeamsToGroupBean> addTeamsToGroupBeanList, int applyType) {
        Log.d("999999999", "addTeamsToGroupBeanList=" + addTeamsToGroupBeanList.toString());
        if (addTeamsToGroupAdapter == null) {
            addTeamsToGroupAdapter = new AddTeamsToGroupAdapter(this, new AddTeamsToGroupAdapter.AgreeOrCancleApply() {
                @Override
                public void agree(AddTeamsToGroupBean bean) {
                    // currentId is stored before the request so the row can be found once the
                    // presenter replies.
                    currentId = bean.id;
                    if (bean.Type_Apply == GROUP_APPLY) {
                        // A group request is sent 1 to accept and 2 to reject, while a notice
                        // request is sent 0 to accept and 1 to reject.
                        mPresenter.handleGroupApplyInfo(bean, 1);
                    } else {
                        mPresenter.handleNoticeApplyInfo(bean, 0);
                    }
                }

                @Override
                public void cancle(AddTeamsToGroupBean bean) {
                    currentId = bean.id;
                    if (bean.Type_Apply == GROUP_APPLY) {
                        mPresenter.handleGroupApplyInfo(bean, 2);
                    } else {
                        mPresenter.handleNoticeApplyInfo(bean, 1);
                    }
                }
            });
        }
        // Attaches the adapter only once, so later calls work on the same adapter the RecyclerView
        // already shows.
        if (recyclerview.getAdapter() == null) {
            recyclerview.setAdapter(addTeamsToGroupAdapter);
        }
        // For example, with 2 group rows and 3 notice rows shown, a new notice list of 4 keeps the
        // 2 group rows and adds the 4 notice rows, giving 6 items for addAll.
        List<AddTeamsToGroupBean> shown = new ArrayList<>();
        for (AddTeamsToGroupBean bean : addTeamsToGroupAdapter.getData()) {
            if (bean.Type_Apply != applyType) {
                shown.add(bean);
            }
        }
        shown.addAll(addTeamsToGroupBeanList);
        addTeamsToGroupAdapter.addAll(shown);
    }

    /**
     * 启动当前界面
     *
     * @param context
     * @param type
     */
    public static void getInstance(Context context, int type) {
        Intent intent = new Intent(context, AddTeamsToGroupActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity, for
        // instance an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return AddTeamsToGroupPresenter.newInstance();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
