/*
 * Shows a vertical list of applications to join a group, one row per AddTeamsToGroupBean with
 * name, source and remark labels and two buttons. The adapter installs its own vertical
 * LinearLayoutManager when it is attached, so the hosting RecyclerView needs no layout manager of
 * its own. Button taps are not handled here: each row passes its bean to the AgreeOrCancleApply
 * callback given to the constructor, which decides what agreeing or cancelling means.
 */
package torvonia.com.net.easynotifies.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.bean.AddTeamsToGroupBean;

public class AddTeamsToGroupAdapter extends BaseRecyclerViewAdapter<AddTeamsToGroupBean> {
    private Context mContext = null;
    /**
     * Receives every agree or cancel tap and is called without a null check, so it must be
     * non-null before any button is pressed.
     */
    private AgreeOrCancleApply agreeOrCancleApply;
    public AddTeamsToGroupAdapter(Context context, AgreeOrCancleApply agreeApply) {
        this.mContext = context;
        agreeOrCancleApply = agreeApply;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager already set on the RecyclerView each time this adapter is
        // attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_addteams, parent, false);
        return new MyViewHolder(itemView);

    }

    /**
     * Callback for the two row buttons; both methods receive the bean of the row that was tapped.
     */
    public interface AgreeOrCancleApply{
        void agree(AddTeamsToGroupBean model);
        void cancle(AddTeamsToGroupBean model);
    }
    private   class MyViewHolder extends BaseRecyclerViewHolder<AddTeamsToGroupBean> {
        TextView nameText,applyTypeText,remarkText;
        Button agreeButton,cancleButton;
        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            applyTypeText = (TextView) itemView.findViewById(R.id.tv_applyType);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            agreeButton = (Button) itemView.findViewById(R.id.tv_agree);
            cancleButton = (Button) itemView.findViewById(R.id.tv_cancle);

        }

        @Override
        public void onBindViewHolder(final AddTeamsToGroupBean model, int position) {
            try {
                // Each label joins a fixed Chinese prefix with the bean field, so a null field
                // shows as the text "null" rather than failing.
                nameText.setText("姓名:"+model.name);
                applyTypeText.setText("来源:"+model.applyType);
                remarkText.setText("备注:"+model.remark);
                // Listeners are set again on every bind and replace those left by the row's
                // previous item, so a recycled row always reports the bean it currently shows.
                agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeOrCancleApply.agree(model);
                    }
                });
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeOrCancleApply.cancle(model);
                    }
                });
            } catch (Exception e) {
                // An exception while binding is only printed; the row keeps whatever text and
                // listeners were set before the failure.
                e.printStackTrace();
            }
        }
    }
}
