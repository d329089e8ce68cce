/*
 * Builds the same kind of flat contact-group node list as GroupPersenter, but on the calling
 * thread and for one tree at a time, and delivers it through the ShowTeams callback. getTeams(-1)
 * walks the type-0 groups under "-1", and any other value walks the type-1 groups under "0". Every
 * group node carries its XSTContactGroup in bean, and no contact nodes are added. Child groups
 * with an empty name are skipped together with their whole subtree.
 */
package torvonia.com.net.easynotifies.presenter;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.multileveltree.Node;

public class OrgPresenter {
    private ShowTeams showTeams;
    private List<Node> teamNodeList = null;

    public void setShowTeams(ShowTeams showTeams) {
        this.showTeams = showTeams;
    }

    public void getTeams(int type) {
        teamNodeList = new ArrayList<>();
        if(type==-1){
            List<XSTContactGroup> xstContactGroups =
                    XSTContactGroup
                            .findChildContactGroupByIdAndType("-1", 0);
            for (int i = 0; i < xstContactGroups.size(); i++) {
                XSTContactGroup contactGroup = xstContactGroups.get(i);
                String id = contactGroup.groupId + contactGroup.groupName;
                Node node = new Node(id, "-1", contactGroup.groupName);
                node.bean=contactGroup;
                teamNodeList.add(node);
                getChilds(contactGroup, id, 0);
            }
        }else{
            List<XSTContactGroup> classGroups =
                    XSTContactGroup
                            .findChildContactGroupByIdAndType("0", 1);
            Log.d("77777","classGroups="+classGroups);

            for (int i = 0; i < classGroups.size(); i++) {
                XSTContactGroup contactGroup = classGroups.get(i);
                String id = contactGroup.groupId + contactGroup.groupName;

                String parentId = contactGroup.parentId;
                Node node = null;
                if (parentId.equals("0")) {
                    node = new Node(id, 0, contactGroup.groupName);
                } else {
                    node = new Node(id, parentId, contactGroup.groupName);
                }
                node.bean=contactGroup;
                teamNodeList.add(node);
                getChilds(contactGroup, id, 1);
            }
        }

        // Without a callback nothing is delivered, though teamNodeList is still rebuilt.
        if(showTeams!=null)  showTeams.showTeams(teamNodeList);
    }
    /**
     * Receives the finished node list, and must be set through setShowTeams before getTeams runs.
     */
    public interface ShowTeams{
      void showTeams(List<Node> list);
    }

    private void getChilds(XSTContactGroup contactGroup1, String id1, int contactGroupType) {

        List<XSTContactGroup> xstContactGroups = XSTContactGroup
                .findChildContactGroupByIdAndType(contactGroup1.groupId, contactGroupType);

        if (xstContactGroups != null) {
            for (int j = 0; j < xstContactGroups.size(); j++) {

                XSTContactGroup contactGroup = xstContactGroups.get(j);
                String id = contactGroup.groupId + contactGroup.groupName;
                // An unnamed group is left out of the list, and its descendants are never visited.
                if(!TextUtils.isEmpty(contactGroup.groupName)){
                    Node node = new Node(id, id1, contactGroup.groupName);
                    node.bean=contactGroup;
                    teamNodeList.add(node);
                    getChilds(contactGroup, id, contactGroupType);
                }
            }
        }
    }
}
