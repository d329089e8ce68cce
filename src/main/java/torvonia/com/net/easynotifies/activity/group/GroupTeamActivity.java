/*
 * Shows the members of one contact group in a letter-indexed list, with a search box that filters
 * by name, optional multi-selection and swipe-to-delete rows. The group and the mode arrive as
 * intent extras written by getInstance; initView reads them, wires the adapter and loads members
 * through initDatas, which both resets (an emptied search box and a successful delete) call again.
 * The adapter shares the selection list and the id of the swiped-open row with the activity, and
 * each change to either rebinds every row. Submitting either returns the selected user ids to the
 * caller or hands them to the presenter to forward, and its transmit callback then closes the
 * screen.
 */
package torvonia.com.net.easynotifies.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.activity.BaseMVPCompatActivity;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.OrgeniztionContract;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.presenter.OrgenizitionPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

/**
 * Acts as the presenter's view, receiving the delSuccess and transmit callbacks, and as the click
 * listener for the back and submit buttons.
 */
public class GroupTeamActivity extends BaseMVPCompatActivity<OrgeniztionContract.OrgeniztionPresent, OrgeniztionContract.IOrgenizitionModel>
        implements View.OnClickListener, OrgeniztionContract.IOrgenizitionView {

    private IndexableLayout mIndexBar;
    private MyAdapterObject adapter;
    /**
     * Full member list of the group as last loaded; the search filters over this list, not over
     * whatever the adapter currently shows.
     */
    private List<XSTContact> contractList = null;
    private ImageView iv_back;
    private TextView centertitle;
    private XSTContactGroup xstContactGroup;
    private int type;
    private EditText et_search;
    private TextView tv_submint;
    /**
     * Contacts the user has ticked, kept in tap order. It is cleared on every initDatas, so
     * emptying the search box also drops the selection.
     */
    private List<XSTContact> xstContactList = null;
    private TextView tv_index;
    /**
     * Holds the contact whose deletion was last confirmed, taken from the tapped view's tag.
     */
    private XSTContact xstContact = null;
    /**
     * Request code passed to startActivityForResult; results come back as
     * SELECT_GROUP_PERSONS_RESULT when ids are returned to the caller, or
     * TRANSMIT_GROUP_PERSONS_RESULT when they are forwarded.
     */
    public static final int SELECT_GROUP_PERSONS_REQUEST = 17;
    public static final int SELECT_GROUP_PERSONS_RESULT = 18;
    private int groupType;
    public static final int TRANSMIT_GROUP_PERSONS_RESULT = 19;
    private int id;
    private int iszhuanfa;
    private int isZhuZhiJiaGou;
    private int isXingZhengBanJi;

    /**
     * The caller receives the outcome in onActivityResult under request code 17. The extra keys
     * written here must match the keys initView reads; the group is read back with
     * getSerializableExtra, so it travels as a Serializable.
     */
    public static void getInstance(Activity con, XSTContactGroup xstContactGroup, int type, int iszhuanfa, int id, int groupType) {
        Intent intent = new Intent(con, GroupTeamActivity.class);
        intent.putExtra("groupName", xstContactGroup);
        intent.putExtra("type", type);
        intent.putExtra("iszhuanfa", iszhuanfa);
        intent.putExtra("id", id);
        intent.putExtra("groupType",groupType);
        con.startActivityForResult(intent, SELECT_GROUP_PERSONS_REQUEST);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_team;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Missing int extras fall back to 0, which for type means browse mode and for iszhuanfa
        // means return ids to the caller.
        id = getIntent().getIntExtra("id", 0);
        iszhuanfa = getIntent().getIntExtra("iszhuanfa", 0);
        mIndexBar = findViewById(R.id.indexBar);
        iv_back = findViewById(R.id.iv_back);
        centertitle = findViewById(R.id.centertitle);
        tv_submint = findViewById(R.id.tv_submint);
        et_search = findViewById(R.id.et_search);
        tv_index = findViewById(R.id.tv_index);
        xstContactGroup = (XSTContactGroup) getIntent().getSerializableExtra("groupName");
        type = getIntent().getIntExtra("type", 0);
        groupType = getIntent().getIntExtra("groupType",0);
        // The group extra must be present, because it is dereferenced here without a check.
        centertitle.setText(xstContactGroup.groupName);

        mIndexBar.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapterObject();
        mIndexBar.setAdapter(adapter);// 设置适配器
        mIndexBar.showAllLetter(true);
        mIndexBar.setOverlayStyle_MaterialDesign(Color.RED);
        // Both lists are created before initDatas runs, because binding a row reads
        // xstContactList.
        xstContactList = new ArrayList<>();
        contractList = new ArrayList<>();
        mIndexBar.setCompareMode(1);

        // 隐藏浮动索引指示器
        mIndexBar.getOverlayView().setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        tv_submint.setOnClickListener(this);
        // In type 0 the submit button is hidden; any other type shows it. Select icons, however,
        // appear only when type is exactly 1.
        if (type == 0) {
            tv_submint.setVisibility(View.GONE);
        } else {
            tv_submint.setVisibility(View.VISIBLE);
        }
        initDatas();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query shows the members whose names contain it. An empty query
                // reloads the full list and clears the selection.
                if (!TextUtils.isEmpty(s.toString())) {
                    List<XSTContact> mList = new ArrayList<>();
                    for (int i = 0; i < contractList.size(); i++) {
                        XSTContact contact = contractList.get(i);
                        // Plain String.contains, so the match is a case-sensitive substring test
                        // against the name.
                        if (contact.name.contains(s.toString())) {
                            mList.add(contractList.get(i));
                        }
                    }
                    // When nothing matches, only the list is hidden and the adapter keeps its
                    // previous data. The next query with matches, or initDatas, makes the list
                    // visible again.
                    if (mList.size() == 0) {
                        mIndexBar.setVisibility(View.GONE);
                    } else {
                        mIndexBar.setVisibility(View.VISIBLE);
                        adapter.setDatas(mList);
                    }
                } else {
                    initDatas();
                }
            }
        });
    }

    /**
     * Reloads the group's members from XSTContact.getAllGroupTeams using the group id and contact
     * type, shows the list, and resets the selection. The old list is cleared before contractList
     * is pointed at the new one.
     */
    private void initDatas() {
        mIndexBar.setVisibility(View.VISIBLE);
        if (xstContactList != null)
            xstContactList.clear();
        if (contractList != null) {
            contractList.clear();
        }
        contractList = XSTContact.getAllGroupTeams(xstContactGroup.groupId, xstContactGroup.contactType);
        adapter.setDatas(contractList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submint:
                // In this dialog the negative button performs the submit, and the positive button
                // only dismisses.
                new AlertDialog.Builder(this).setTitle("选中发送人")
                        .setMessage("点击确定选择联系人")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Copies the selected user ids into an array in tap order. With
                                // nothing selected, an empty array is sent.
                                List<String> mList = new ArrayList<>();
                                for (int i = 0; i < xstContactList.size(); i++) {
                                    mList.add(xstContactList.get(i).userId);
                                }
                                String[] strings = new String[mList.size()];
                                for (int i=0; i<mList.size(); i++){
                                    strings[i] = mList.get(i);
                                }
                                // If iszhuanfa is 0, the ids go back to the caller with an empty
                                // groupids array and both flags set to 0. Otherwise they are
                                // forwarded through the presenter for this screen's id.
                                if (iszhuanfa==0){
                                    Intent result = new Intent();
                                    result.putExtra("groupids", new String[0]);
                                    result.putExtra("userIds", strings);
                                    result.putExtra("groupType", groupType);
                                    result.putExtra("isZuZhiJiaGou", 0);
                                    result.putExtra("isXingZhengBanJi", 0);
                                    setResult(SELECT_GROUP_PERSONS_RESULT, result);
                                    finish();
                                    dialog.dismiss();
                                }else {
                                    // The result code is set before the presenter call, so the
                                    // caller sees it whenever transmit later finishes the
                                    // activity.
                                    Intent result = new Intent();
                                    setResult(TRANSMIT_GROUP_PERSONS_RESULT, result);
                                    dialog.dismiss();
                                    // The screen closes once the forward has been answered, in transmit(int).
                                    mPresenter.transmit(id,isZhuZhiJiaGou,isXingZhengBanJi,null,strings);
                                }
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }

    @Override
    public void transmit(int type) {
        // Presenter callback after a transmit. Only a type of 1 calls addShare for this id. The
        // screen closes either way.
        if (type==1){
           PublicHttpUtils.addShare(id,4);
        }
        finish();
    }

    /**
     * 删除自定义分组人员回调
     */
    @Override
    public void delSuccess(boolean result) {
        // After a successful delete, any swiped-open row is collapsed and the members are
        // reloaded; on failure nothing changes.
        if (result) {
            adapter.currentId = "-1";
            initDatas();
        }
    }

    /**
     * Binds index headers and member rows for the IndexableLayout. Its two fields hold swipe state
     * that is shared across all rows.
     */
    private class MyAdapterObject extends IndexableAdapter<XSTContact> {
        private float currentX = 0;
        /**
         * customerId of the row whose delete panel is open; "-1" means no row is open.
         */
        private String currentId = "-1";

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(GroupTeamActivity.this).inflate(R.layout.item_select_index, parent, false);

            return new IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(GroupTeamActivity.this).inflate(R.layout.item_select_contract, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String title) {
            IndexVH vh = (IndexVH) holder;
            vh.indexView.setText(title);


            // tv_index sits outside the list. It takes the first header title that is bound while
            // it is empty, and it is shown only while a header with that same title is being
            // bound.
            if (TextUtils.isEmpty(tv_index.getText().toString())) {
                tv_index.setText(title);
            }
            if (tv_index.getText().toString().equals(title)) {
                tv_index.setVisibility(View.VISIBLE);
            } else {
                tv_index.setVisibility(View.GONE);
            }

        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final XSTContact entity) {

            final MyViewHolder vh = (MyViewHolder) holder;
            vh.nameView.setText(entity.name);
            if (!TextUtils.isEmpty(entity.imageUrl)) {
                Glide.with(GroupTeamActivity.this).load(entity.imageUrl)
                        .into(vh.iconView);
            }

            // Selection icons appear only in type 1, yet the ticked state is still set for every
            // row.
            if (type == 1) {
                vh.selectIcon.setVisibility(View.VISIBLE);
            } else {
                vh.selectIcon.setVisibility(View.GONE);

            }
            // Selection is tested with List.contains, so it relies on XSTContact's equals.
            if (xstContactList.contains(entity)) {
                vh.selectIcon.setImageResource(R.drawable.circle_select);
            } else {
                vh.selectIcon.setImageResource(R.drawable.circle_normal);
            }

            // Each listener reads its contact from the view tag, so a recycled view acts on the
            // entity it was last bound to.
            vh.selectIcon.setTag(entity);
            vh.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping toggles the contact in or out of the selection, then rebinds every
                    // row to refresh the icons.
                    XSTContact contact = (XSTContact) v.getTag();
                    if (xstContactList.contains(contact)) {
                        xstContactList.remove(contact);
                    } else {
                        xstContactList.add(contact);
                    }
                    notifyDataSetChanged();
                }
            });

            vh.deleteNameView.setTag(entity);
            vh.deleteNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Only the user who created the group may delete members; everyone else gets a
                    // toast.
                    if (MyApp.instance.getUserid().equals(xstContactGroup.CreateUserId)) {
                        new AlertDialog.Builder(GroupTeamActivity.this).setTitle("确定删除")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        xstContact = (XSTContact) view.getTag();
                                        // customerId is parsed with Integer.parseInt, so
                                        // non-numeric text throws NumberFormatException here. The
                                        // result arrives through delSuccess.
                                        mPresenter.delCustomGrouping(0, xstContactGroup.groupId, 0, Integer.parseInt(entity.customerId), xstContact.userId);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        ToastUtils.showToast("不能删除该成员");
                    }
                }
            });
            // Because each bind checks currentId, swiping one row open closes any other row once
            // notifyDataSetChanged rebinds them.
            if (currentId.equals(entity.customerId)) {
                vh.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                vh.deleteLayout.setVisibility(View.GONE);
            }
            vh.selectLayout.setTag(entity);
            vh.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the member's detail screen only in type 0, and only
                    // while no delete panel is open, so a tap made during a swipe does not
                    // navigate.
                    if (type == 0) {
                        if (currentId.equals("-1")) {
                            TeamDetailActivity.getInstance(GroupTeamActivity.this, entity.userId);
                        }
                    }
                }
            });
            // Swiping is wired only when type is not 1, so the delete panel cannot open while
            // selecting.
            if (type != 1) {
                // 左滑显示删除按钮，右滑隐藏
                vh.selectLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, final MotionEvent event) {

                        final XSTContact contact = (XSTContact) v.getTag();
                        float x = event.getX();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                currentX = event.getX();
                                break;
                            case MotionEvent.ACTION_MOVE:

                                // Worked example: a press at x=300 followed by a move to 275 gives
                                // 300-275=25, which is over 20, so this row opens. A later move to
                                // 303 gives 303-300=3, which is over 2, so it closes. Moves within
                                // that band leave the state unchanged.
                                if (currentX - x > 20.0) {
                                    currentId = contact.customerId;
                                    vh.deleteLayout.setVisibility(View.VISIBLE);
                                } else if (x - currentX > 2) {
                                    currentId = "-1";
                                    vh.deleteLayout.setVisibility(View.GONE);
                                }

                                notifyDataSetChanged();
                                break;
                        }

                        // Returning false leaves the touch events unconsumed, so the row's click
                        // listener still fires.
                        return false;
                    }
                });
            }
        }


        /**
         * Holds the letter header of each index group.
         */
        private class IndexVH extends RecyclerView.ViewHolder {

            TextView indexView;

            public IndexVH(View itemView) {
                super(itemView);

                indexView = itemView.findViewById(R.id.tv_index);
            }
        }

        /**
         * Holds one member row: its name, avatar, select icon and the delete panel that the swipe
         * reveals.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            FrameLayout selectLayout;
            ImageView selectIcon;
            LinearLayout deleteLayout;
            TextView deleteNameView;
            ImageView iconView;

            public MyViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tv_name);
                selectLayout = itemView.findViewById(R.id.layout_select_object);
                selectIcon = itemView.findViewById(R.id.iv_select);
                deleteLayout = itemView.findViewById(R.id.layout_delete);
                deleteNameView = itemView.findViewById(R.id.tv_del_name);
                iconView = itemView.findViewById(R.id.iv_icon);
            }
        }
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new OrgenizitionPresenter();
    }
}
