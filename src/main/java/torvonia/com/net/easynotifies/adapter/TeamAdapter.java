/*
 * Shows a tree of contact groups in a RecyclerView and keeps a multi-select list of nodes, where
 * each tick can spread up to ancestors, down to descendants, or both. Binding reads the app-wide
 * user role and the constructor flag to decide which parts of a row show. It marks each selection
 * circle by whether that node's id is in the list. A circle click goes through initNodes, which
 * edits the list, redraws every row and then calls the registered OnSelectClick. Callers read the
 * result through hasSelect or getSelectNodes, or tick every node at once with setSelectAll.
 */
package torvonia.com.net.easynotifies.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.multileveltree.Node;
import torvonia.com.net.easynotifies.multileveltree.TreeRecyclerAdapter;

public class TeamAdapter extends TreeRecyclerAdapter {

    private Context mContext = null;

    /**
     * Current selection in insertion order. Cascades add or remove whole ancestor and descendant
     * chains here, and getSelectNodes hands out this same list.
     */
    private List<Node> nodeIds = null;

    /**
     * When this equals OrgeniztionActivity.LOOK_CONTRACT_TYPE, the selection circles are hidden,
     * so rows cannot be ticked.
     */
    private int flag;

    /**
     * Besides handing the tree data to TreeRecyclerAdapter, installs a vertical
     * LinearLayoutManager on the given RecyclerView, so callers need not set one. The selection
     * starts empty.
     */
    public TeamAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int expandIcon, int collaspeIcon,int flag) {
        super(mTree, context, datas, defaultExpandLevel, expandIcon, collaspeIcon);
        this.mContext = context;
        this.flag=flag;

        nodeIds = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mTree.setLayoutManager(manager);
    }

    /**
     * 选择监听事件
     */
    public interface OnSelectClick {
        void onselectClick();
    }

    /**
     * Null until setOnSelectClick is called, and the circle's click handler calls it without a
     * check, so it must be set before any row can be tapped.
     */
    private OnSelectClick onSelectClick;

    public void setOnSelectClick(OnSelectClick onSelectClick) {
        this.onSelectClick = onSelectClick;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mViewHolder = (MyViewHolder) holder;

        TextView nameText = mViewHolder.nameText;
        ImageView arrowImage = mViewHolder.arrowImage;
        ImageView selectImage = mViewHolder.selectImage;
        FrameLayout frameLayout=mViewHolder.frameLayout;
        nameText.setText(node.getName());

        // The first substring is tested before the second, so a name containing both gets the
        // presentation icon.
        if(node.getName().contains("行政班级")){
            mViewHolder.iconImage.setImageResource(R.drawable.presentation);
        }else if(node.getName().contains("组织架构")){
            mViewHolder.iconImage.setImageResource(R.drawable.teamwork2);

        }

      // Role 1 always shows the frame. Role 3 hides it only for names containing the second
      // substring.
      if(MyApp.instance.getUserRole()==1){
          frameLayout.setVisibility(View.VISIBLE);
      }else if(MyApp.instance.getUserRole()==3){
          if(node.getName().contains("组织架构")){
              frameLayout.setVisibility(View.GONE);
          }else {
              frameLayout.setVisibility(View.VISIBLE);
          }
      }

        if (node.isExpand()) {
            arrowImage.setImageResource(R.drawable.arrow_down);
        } else {
            arrowImage.setImageResource(R.drawable.arrow_right);
        }
        if (node.bean == null) {
            arrowImage.setVisibility(View.GONE);
        } else {
            List<XSTContactGroup> contact = XSTContactGroup.findChildContactGroupByIdAndType(((XSTContactGroup)node.bean).groupId, 0);
            if (contact == null || contact.size() == 0) {
                arrowImage.setVisibility(View.GONE);
            } else {
                arrowImage.setVisibility(View.GONE);

            }
        }

        // Selection is matched by node id through isSelect.
        if (isSelect(node)) {
            selectImage.setImageResource(R.drawable.circle_select);
        } else {
            selectImage.setImageResource(R.drawable.circle_normal);
        }

        if(flag==OrgeniztionActivity.LOOK_CONTRACT_TYPE){
            selectImage.setVisibility(View.GONE);
        }else {
            selectImage.setVisibility(View.VISIBLE);

        }

        selectImage.setTag(node);
        // Toggles this node and its cascade, redraws all rows, then tells the listener so the
        // screen can update its own state.
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNodes(node);
                onSelectClick.onselectClick();
            }
        });
    }

    /**
     * Linear scan comparing ids with equals, so each bound row costs one comparison per selected
     * node.
     */
    private boolean isSelect(Node node) {
        for (int i = 0; i < nodeIds.size(); i++) {
            if (node.getId().equals(nodeIds.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

   /**
    * A node already in nodeIds is removed together with its chain; otherwise it is added together
    * with it. A node with a bean spreads only to ancestors. A bean-less node whose pId is the
    * one-character string "0" spreads only to descendants. Any other node spreads both ways.
    * Example: ticking leaf C (with a bean) under B under A adds C, then B, then A; ticking C again
    * removes all three. getpId is cast to String, so ids must be Strings here.
    */
   private void initNodes(Node item){
       if(nodeIds.contains(item)){//之前选择过
           nodeIds.remove(item);
           if (item.bean != null){
               //只取消 自己上级父部门
               removeAllParents(item);
           }else if(((String)item.getpId()).length()==1&&( item.getpId().equals("0")||item.getpId().equals("-1"))){
               //取消所有子级含自己
               removeAllChilds(item);
           }else{
               removeAllParents(item);
               removeAllChilds(item);
           }
       }else{//新选择
           nodeIds.add(item);
           if (item.bean != null){
               //添加自己上级父部门
               getAllParents(item);
           }else if(((String)item.getpId()).length()==1&&( item.getpId().equals("0")||item.getpId().equals("-1"))){
               //添加所有子级含自己
                getAllChilds(item);
           }else{
               getAllParents(item);
               getAllChilds(item);
           }

       }
       notifyDataSetChanged();
   }

    /**
     * Depth-first: each node whose pId equals the given id is added and then searched for its own
     * children. The contains check keeps an already selected node from being added or entered
     * again.
     */
    private void getAllChilds(Node itemid){
        List<Node> allNodes = getAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node item = allNodes.get(i);
            if (item.getpId().equals(itemid.getId())&&!nodeIds.contains(item)) {
                nodeIds.add(item);
                getAllChilds(item);
            }
        }
    }

    /**
     * Climbs by finding the node whose id equals the given pId, adding it if absent and recursing,
     * until no node matches. Unlike getAllChilds, it keeps climbing through ancestors that are
     * already selected.
     */
    private void getAllParents(Node itemid){
        List<Node> allNodes = getAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node item = allNodes.get(i);
            if (item.getId().equals(itemid.getpId())) {
                if (!nodeIds.contains(item))
                    nodeIds.add(item);
                getAllParents(item);
            }
        }
    }

    /**
     * Mirror of getAllParents: removes each ancestor up the pId chain, and still climbs past
     * ancestors that are not selected.
     */
    private void removeAllParents(Node itemid){
        List<Node> allNodes = getAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node item = allNodes.get(i);
            if (item.getId().equals(itemid.getpId())) {
                if (nodeIds.contains(item))
                 nodeIds.remove(item);
                removeAllParents(item);
            }
        }
    }

    /**
     * Mirror of getAllChilds, but it only descends into children that are selected, so the subtree
     * of an unselected child is left untouched.
     */
    private void removeAllChilds(Node itemid){
        List<Node> allNodes = getAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node item = allNodes.get(i);
            if (item.getpId().equals(itemid.getId())&&nodeIds.contains(item)) {
                nodeIds.remove(item);
                removeAllChilds(item);
            }
        }
    }

    public boolean hasSelect() {
        if (nodeIds.size() > 0)
            return true;
        else
            return false;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * 列表自定义holder
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        ImageView arrowImage;
        ImageView selectImage;
        FrameLayout frameLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage=itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tvName);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
            selectImage = itemView.findViewById(R.id.iv_select);
            frameLayout=itemView.findViewById(R.id.frame_layout);
        }
    }

    /**
     * 全选功能
     */
    public void setSelectAll() {
        if (nodeIds != null)
            for (int i = 0; i < getAllNodes().size(); i++) {
                if (!nodeIds.contains(getAllNodes().get(i)))
                    nodeIds.add(getAllNodes().get(i));
            }
        notifyDataSetChanged();
    }

    /**
     * 返回已选择的节点
     */
    public List<Node> getSelectNodes() {
        return nodeIds;
    }


}
