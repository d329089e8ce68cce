/*
 * Shows a tree of Node objects as a flat list that can be expanded and collapsed. addData merges
 * nodes and calls buildTree, which links children to parents by pId and reorders allNodes so that
 * each parent comes before its subtree. buildTree then expands nodes above the default level and
 * derives visibleNodes. Binding, indentation and toggling all work on visibleNodes, and subclasses
 * draw each row through the abstract onBindViewHolder.
 */
package torvonia.com.net.easynotifies.multileveltree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开收起的树形列表：节点按父在前、子在后排列，只显示展开了的节点
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the left padding per tree level in pixels. Level 2 gets 60 pixels.
     */
    private static final int INDENT_PX = 30;
    protected Context mContext;
    /**
     * After each buildTree this holds every node in depth-first order, parents before children.
     */
    private final List<Node> allNodes = new ArrayList<>();
    /**
     * This is the subset of allNodes whose ancestors are all expanded, in the same order. Row
     * positions index into this list.
     */
    private final List<Node> visibleNodes = new ArrayList<>();
    private final int defaultExpandLevel;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeRecyclerAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel,
                               int expandIcon, int collapseIcon) {
        this.mContext = context;
        // This has to be set before addData, because buildTree reads it during the constructor's
        // first build.
        this.defaultExpandLevel = defaultExpandLevel;
        addData(datas);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.onTreeNodeClickListener = listener;
    }

    /**
     * 加入节点（已在树中的同一节点不会重复加入），重新建立父子关系并刷新
     */
    public void addData(List<Node> datas) {
        if (datas != null) {
            for (Node node : datas) {
                // The duplicate check compares identity, not ids, so a different Node object with
                // the same id is still added.
                if (!containsSame(node)) {
                    allNodes.add(node);
                }
            }
        }
        buildTree();
        notifyDataSetChanged();
    }

    private boolean containsSame(Node node) {
        for (Node n : allNodes) {
            if (n == node) {
                return true;
            }
        }
        return false;
    }

    public List<Node> getAllNodes() {
        return allNodes;
    }

    @SuppressWarnings("unchecked")
    private void buildTree() {
        // All links are cleared first so that rebuilding after each addData does not add children
        // twice.
        for (Node node : allNodes) {
            node.getChildren().clear();
            node.setParent(null);
        }
        for (Node child : allNodes) {
            for (Node parent : allNodes) {
                // A child is attached to the first node whose id equals its pId. A node with no
                // such parent becomes a root. Ids must be non-null, because equals is called on
                // them.
                if (parent != child && parent.getId().equals(child.getpId())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
        // Collecting each root and then its subtree gives the depth-first order. A node that no
        // root reaches, such as one in a pId cycle, is not collected and leaves allNodes.
        List<Node> ordered = new ArrayList<>();
        for (Node node : allNodes) {
            if (node.isRoot()) {
                addDepthFirst(node, ordered);
            }
        }
        allNodes.clear();
        allNodes.addAll(ordered);
        for (Node node : allNodes) {
            // Nodes above the default level are expanded. With a default of 1, roots are expanded
            // and level-1 rows show. With 0, only roots show. This runs on every addData, so
            // expansion is restored but never collapsed here.
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpand(true);
            }
        }
        refreshVisible();
    }

    @SuppressWarnings("unchecked")
    private void addDepthFirst(Node node, List<Node> out) {
        out.add(node);
        for (Object child : node.getChildren()) {
            addDepthFirst((Node) child, out);
        }
    }

    private void refreshVisible() {
        visibleNodes.clear();
        for (Node node : allNodes) {
            if (node.isParentExpand()) {
                visibleNodes.add(node);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Node node = visibleNodes.get(position);
        // The row is indented by level times INDENT_PX on the left, with 3 pixels on the other
        // sides.
        holder.itemView.setPadding(node.getLevel() * INDENT_PX, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only nodes with children toggle. The visible list is rebuilt at once so that
                // positions stay consistent.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refreshVisible();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    // The listener is called for leaves too. The position passed is the one
                    // captured at bind time.
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
        // After indentation and the click handler are set, the subclass fills in the row's
        // content.
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
