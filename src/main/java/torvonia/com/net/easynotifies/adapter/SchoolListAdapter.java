/*
 * Lists schools sorted by a letter key, shows a letter header above the first school of each
 * letter, and allows at most one school to be selected at a time. The selection lives in
 * selectedFlags, one flag per position, with selectedPosition pointing at the selected index or
 * -1. The chosen bean is also kept in the static currentSortBean, which getCurrentSortBean returns
 * without an adapter instance. addAll and setStart rebuild the flags from sortBeans, which drops
 * the selection marks; neither of them resets currentSortBean.
 */
package torvonia.com.net.easynotifies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;

import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.bean.SortBean;

public class SchoolListAdapter extends  BaseRecyclerViewAdapter<SortBean> {
    /**
     * Static, so the selected school outlives this adapter and is shared by all instances.
     */
    public static SortBean currentSortBean = null;
    int selectedPosition = -1;
    Context context=null;
    /**
     * Parallel to sortBeans: index i is true when the school at i is selected, and its length must
     * match the list size for binding to work.
     */
    boolean[] selectedFlags ;
    List<SortBean> sortBeans=null;

    public SchoolListAdapter(Context context ,List<SortBean> sortBeans){
        this.context=context;
        this.sortBeans=sortBeans;
        selectedFlags = new boolean[sortBeans.size() ];
        for(int i =0; i< selectedFlags.length;i++){
            selectedFlags[i] = false;
        }
    }
    /**
     * Clears every flag and the selected index but leaves currentSortBean unchanged.
     */
    public void setStart(){
        selectedFlags = new boolean[sortBeans.size() ];
        for(int i =0; i< selectedFlags.length;i++){
            selectedFlags[i] = false;
        }
        selectedPosition=-1;
    }
    @Override
    public void addAll(List<SortBean> data) {
        super.addAll(data);
        // From here on, flags and section lookups follow the list passed in; the flags are sized
        // to it and any earlier selection marks are dropped.
        sortBeans=data;
        selectedFlags = new boolean[sortBeans.size() ];
        for(int i =0; i< selectedFlags.length;i++){
            selectedFlags[i] = false;
        }
    }
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_school, parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Returns the first position whose upper-cased sort letter equals the given character code, or
     * -1 if there is none. For example, with letters A, B, B, section 'B' (66) gives 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (sortBeans.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return sortBeans.size();
    }

    /**
     * Returns the first character of the sort letter as an int section code, without upper-casing
     * it.
     */
    public int getSectionForPosition(int position) {
        return sortBeans.get(position).getSortLetters().charAt(0);
    }

    public static SortBean getCurrentSortBean() {
        return currentSortBean;
    }

    private class MyViewHolder extends BaseRecyclerViewHolder<SortBean>{
        TextView schoolNameText,letterText;
        ImageView selectImage;
        RelativeLayout itemLayout;
        public MyViewHolder(View view) {
            super(view);
            schoolNameText = (TextView) view.findViewById(R.id.school_name);
            selectImage = (ImageView) view.findViewById(R.id.select_school);
            letterText = (TextView) view.findViewById(R.id.uiPPLetter);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_view);
        }

        @Override
        public void onBindViewHolder(final SortBean sortBean, final int position) {
            // Resets the mark first because rows are recycled and may still show an earlier
            // selection.
            selectImage.setVisibility(View.INVISIBLE);
            if (selectedFlags[position]) {
                selectImage.setVisibility(View.VISIBLE);
                schoolNameText.setTextColor(context.getResources().getColor(R.color.back_top));
            }
            int section = getSectionForPosition(position);
            // A header shows only on the first row of its letter; for example, rows A, B, B show
            // headers at 0 and 1 but not at 2. The "#" group never gets a header.
            if(position == getPositionForSection(section)){
                letterText.setVisibility(View.VISIBLE);
                letterText.setText(sortBean.getSortLetters());
                if(sortBean.getSortLetters().equals("#")){
                    letterText.setVisibility(View.GONE);
                }
            }else{
                letterText.setVisibility(View.GONE);
            }
            schoolNameText.setText(sortBean.getSchool_name());

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears it. Tapping another row marks it, unmarks
                    // the previous selectedPosition if any and stores the bean in currentSortBean,
                    // so at most one flag is true. For example, selecting 2 and then 5 leaves
                    // flags[5] true, flags[2] false and selectedPosition at 5.
                    if (selectedFlags[position]) {
                        selectedFlags[selectedPosition] = false;
                        selectedPosition = -1;
                        currentSortBean = null;

                    } else {
                        selectedFlags[position] = true;
                        if (selectedPosition != -1) {
                            selectedFlags[selectedPosition] = false;
                        }
                        selectedPosition = position;
                        currentSortBean = sortBean;

                    }
                    // A full redraw, so both the newly selected and the previously selected rows
                    // rebind.
                    notifyDataSetChanged();
                }
            });

        }
    }
}
