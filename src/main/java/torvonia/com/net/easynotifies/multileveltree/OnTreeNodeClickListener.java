/*
 * Declares the callback that TreeRecyclerAdapter calls after a row tap, with the node and the
 * row's position among the visible rows.
 */
package torvonia.com.net.easynotifies.multileveltree;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
