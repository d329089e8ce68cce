/*
 * Lists contact groups vertically and keeps a selection of their ids, which callers read through
 * getSelectNodes. Each row shows the group name with a member count, opens QR code sharing or an
 * invitation dialog, and toggles selection through a circle icon, reporting each change to
 * OnSelectClick. When isSelect equals OrgeniztionActivity.LOOK_CONTRACT_TYPE, the circle is hidden
 * and a horizontal swipe on the card reveals a delete panel. groupIdTouch records the one group
 * whose panel is open, so after each notifyDataSetChanged only that row shows it. A deletion is
 * passed on to OnSelectClick only for groups the current user created.
 */
package torvonia.com.net.easynotifies.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.share.SharerActivity;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.view.ShareDialog;

public class GroupAdapter extends BaseRecyclerViewAdapter<XSTContactGroup> {
    /**
     * Used both to inflate rows and as the starting point for the share screen and the invitation
     * dialog.
     */
    private Activity mContext = null;
    /**
     * Must be set through setOnSelectClick before the user toggles a selection or deletes a group,
     * since both click paths call it without a null check.
     */
    private OnSelectClick onSelectClick;
    /**
     * Ids of the selected groups; contains checks keep each id at most once, and getSelectNodes
     * hands out this same list.
     */
    private List<String> groupIds = null;

    // 判断是否是转发过来的获取联系人列表
    private int iszhuanfa;
    private int id;

    /**
     * Stays -1 unless the four-argument constructor sets it. LOOK_CONTRACT_TYPE hides the selection
     * circle and enables swipe-to-delete.
     */
    private int isSelect = -1;


    /**
     * Id of the group whose delete panel is open, or "-1" when none is. It holds at most one id,
     * so opening a panel on another row closes the previous one at the next rebind.
     */
    private String groupIdTouch="-1";

    public GroupAdapter(Activity context) {
        this.mContext = context;
        groupIds = new ArrayList<>();

    }

    public GroupAdapter(Activity context,int flags) {
        this.mContext = context;
        groupIds = new ArrayList<>();
    }


    /**
     * The only constructor that sets isSelect; the other two leave it at -1, so their lists always
     * show the selection circle.
     */
    public GroupAdapter(Activity context, int iszhuanfa, int id,int isselect) {
        this.mContext = context;
        this.iszhuanfa = iszhuanfa;
        this.id = id;
        groupIds = new ArrayList<>();
        isSelect = isselect;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Returns the live selection list, so later taps change a list the caller already holds.
     */
    public List<String> getSelectNodes() {
        return groupIds;
    }

    public void setOnSelectClick(OnSelectClick onSelectClick) {
        this.onSelectClick = onSelectClick;
    }

    /**
     * Adds each loaded group's id that is not yet selected. For example, with groups A, B and C
     * and A already selected, only B and C are appended. It then redraws all rows so every circle
     * shows as selected; it never removes ids, so a second call changes nothing.
     */
    public void selectAll() {
        List<XSTContactGroup> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (!groupIds.contains(data.get(i).groupId)) {
                groupIds.add(data.get(i).groupId);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnSelectClick {
        void onselectClick();

        void deleteGroup(XSTContactGroup contactGroup);
    }

    private class MyViewHolder extends BaseRecyclerViewHolder<XSTContactGroup> {
        ImageView codeImage, shareImage,   selectImage;
        TextView groupNameText ;
        LinearLayout codeLayout, deleteLayout,parentLayout;
        FrameLayout cardView;
        TextView deleteText;
        /**
         * Start x of the current touch, recorded on ACTION_DOWN and compared with each ACTION_MOVE
         * position.
         */
        private float currentX = 0;

        public MyViewHolder(View view) {
            super(view);
            codeImage = (ImageView) view.findViewById(R.id.iv_code);
            shareImage = (ImageView) view.findViewById(R.id.iv_share);
            cardView = (FrameLayout) view.findViewById(R.id.cardView);
            groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
            codeLayout = (LinearLayout) view.findViewById(R.id.layout_code);
            selectImage = (ImageView) view.findViewById(R.id.iv_select);
            deleteLayout = (LinearLayout) view.findViewById(R.id.layout_delete);
            deleteText = (TextView) view.findViewById(R.id.tv_del);
            parentLayout=(LinearLayout)view.findViewById(R.id.layout_parent);

        }

        @Override
        public void onBindViewHolder(final XSTContactGroup group, final int position) {
            // The three group types build the same label, the name plus the member count in
            // brackets, e.g. "Class 1 (25)"; any other contactType keeps the text from the row's
            // previous binding.
            if (group.contactType == XSTContact.Type_CustomerTeacherGroup) {
                groupNameText.setText(group.groupName + " (" + XSTContact.findCountByGroup(group.groupId,group.contactType)  + ")");
            } else if (group.contactType == XSTContact.Type_CustomerParentGroup) {
                groupNameText.setText( group.groupName + " (" + XSTContact.findCountByGroup(group.groupId,group.contactType) + ")");
            } else if (group.contactType == XSTContact.Type_CustomerStudentGroup) {
                groupNameText.setText(group.groupName  + " (" + XSTContact.findCountByGroup(group.groupId,group.contactType)  + ")");
            }
            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharerActivity.getInstance(mContext,"分享二维码",group);
                }
            });
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog.getInstance(mContext).showDialogNoClound(mContext,mContext, group.groupName,
                            MyApp.instance.getUserName() + "邀请你加入群组",  group.groupId);
                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the creator may delete: the group's CreateUserId must match the
                    // logged-in user's id, otherwise a toast says a group you did not create
                    // cannot be deleted.
                    if(group.CreateUserId.equals(MyApp.instance.getUserid())){
                        onSelectClick.deleteGroup(group);
                    }else{
                        ToastUtils.showToast("不能删除不是你创建的群组");
                    }
                }
            });
            // In look mode the circle is hidden; otherwise its image shows whether the group id
            // was in groupIds at bind time.
            if (isSelect == OrgeniztionActivity.LOOK_CONTRACT_TYPE) {
                selectImage.setVisibility(View.GONE);
            } else {
                selectImage.setVisibility(View.VISIBLE);
                if (groupIds.contains(group.groupId)) {
                    selectImage.setImageResource(R.drawable.circle_select);
                } else {
                    selectImage.setImageResource(R.drawable.circle_normal);
                }
            }
            // The group is stored as the view's tag so the listener reads the item from the view
            // that was clicked.
            selectImage.setTag(group);
            selectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XSTContactGroup tag = (XSTContactGroup) view.getTag();
                    // Toggles the id's membership, then rebinds every row so the circles match the
                    // list before the callback reads the new selection.
                    if (groupIds.contains(tag.groupId)) {
                        groupIds.remove(tag.groupId);
                    } else if (!groupIds.contains(tag.groupId)) {
                        groupIds.add(tag.groupId);
                    }
                    notifyDataSetChanged();
                    onSelectClick.onselectClick();
                }
            });
            // Rebinding shows the delete panel only on the row whose group id matches
            // groupIdTouch, so a recycled row does not keep a panel open for another group.
            if (groupIdTouch.equals(group.groupId)) {
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item clicks are ignored while any row has its delete panel open, so the
                    // first tap after a swipe does not open the group.
                    if (groupIdTouch.equals("-1") && deleteLayout.getVisibility() == View.GONE) {
                        onItemClickListener.onItemClickListener(group,position);
                    }
                }
            });
            cardView.setTag(group);
            if(isSelect == OrgeniztionActivity.LOOK_CONTRACT_TYPE){
                // Swiping left reveals the delete layout, swiping right hides it again
                cardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // This local currentX shadows the holder field: the field holds the down
                        // position and the local holds the current one.
                        float currentX = event.getX();
                        XSTContactGroup touchedGroup = (XSTContactGroup) v.getTag();
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                MyViewHolder.this.currentX = event.getX();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A move of more than one pixel to the left opens the panel for
                                // this group, e.g. down at 300 and move at 250. A move of more
                                // than one pixel to the right closes it. Smaller moves change
                                // nothing but still trigger a redraw.
                                if (MyViewHolder.this.currentX -  currentX > 1) {
                                    groupIdTouch = touchedGroup.groupId;
                                    deleteLayout.setVisibility(View.VISIBLE);
                                } else if ( currentX - MyViewHolder.this.currentX > 1) {
                                    groupIdTouch = "-1";
                                    deleteLayout.setVisibility(View.GONE);
                                }
                                notifyDataSetChanged();
                        }
                        // Returning false leaves the event unconsumed, so the card's click
                        // listener still receives taps.
                        return false;
                    }
                });
            }

        }
    }
}
