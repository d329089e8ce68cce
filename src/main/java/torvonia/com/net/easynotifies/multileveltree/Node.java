/*
 * Holds one node of a tree: an id, the id of its parent, a name, an expanded flag, links to its
 * parent and children, and a payload in bean. The node does not link itself to anything. Its owner
 * sets the parent and fills the children list, as TreeRecyclerAdapter.buildTree does. Level and
 * visibility are computed each time by walking up the parent chain.
 */
package torvonia.com.net.easynotifies.multileveltree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：id 与父节点 id（pId）同类型，父节点的 id 等于子节点的 pId 时两者相连
 */
public class Node<T, B> {

    private T id;
    private T pId;
    private String name;
    private boolean isExpand;
    private Node<T, B> parent;
    /**
     * The list is final and created here, so getChildren always returns the same list. The adapter
     * clears and refills it when it rebuilds the tree.
     */
    private final List<Node<T, B>> children = new ArrayList<>();
    /**
     * This holds a caller-supplied payload that the tree never reads.
     */
    public B bean;

    public Node(T id, T pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时同时收起所有子节点
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        // Collapsing works recursively, so collapsing the top node of a subtree collapses every
        // node below it. Expanding only changes this node, so children come back collapsed.
        if (!expand) {
            for (Node<T, B> child : children) {
                child.setExpand(false);
            }
        }
    }

    public List<Node<T, B>> getChildren() {
        return children;
    }

    public Node<T, B> getParent() {
        return parent;
    }

    public void setParent(Node<T, B> parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isParentExpand() {
        // A node is visible only when every ancestor is expanded. A root is always visible. A
        // grandchild of a collapsed root is hidden even if its own parent is expanded.
        return parent == null || parent.isExpand() && parent.isParentExpand();
    }

    public int getLevel() {
        // A root is level 0, its child level 1 and a grandchild level 2. The value is recomputed
        // by walking up on every call, and the adapter uses it for indentation and default
        // expansion.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
