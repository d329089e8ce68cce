/*
 * Lists the system messages stored on the device as lines of text, each followed by its time.
 * initUI loads the whole list once through XSTMessage.findAllSystemMessage, and the inner adapter
 * reads that same list, so messages saved later only appear after the view is created again. The
 * screen makes no requests and has no presenter.
 */
package torvonia.com.net.easynotifies.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.fragment.BaseMVPCompatFragment;
import com.share.mvpsdk.utils.DateUtils;

import java.util.Date;
import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.model.XSTMessage;

/**
 * 系统消息：本地保存的分组与通知申请消息，最新的在前
 */
public class SystemMessageFragment extends BaseMVPCompatFragment {
    RecyclerView recyclerView;
    /**
     * This is filled in initUI and shared with MyAdapter. The adapter reads it for both the count
     * and the rows, so it must not be null once the adapter is attached.
     */
    List<XSTMessage> messages;

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        recyclerView = root.findViewById(R.id.kaoqinmessage);
        // The list is read once per view creation and is not watched for changes.
        messages = XSTMessage.findAllSystemMessage();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity context is passed only for inflating rows.
        recyclerView.setAdapter(new MyAdapter(getActivity()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kaoqinmessage;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        // No presenter is needed, because the data is read straight from local storage.
        return null;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        Context context;

        MyAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.kaoqinmessageitem, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
            XSTMessage message = messages.get(i);
            // message.date goes into new Date(long), so it is treated as milliseconds since the
            // epoch. It is appended on a new line in the form yyyy-MM-dd HH:mm.
            holder.messageTextView.setText(message.messageText + "\n" + DateUtils.date2str(new Date(message.date), "yyyy-MM-dd HH:mm"));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView messageTextView;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                messageTextView = itemView.findViewById(R.id.tv_kaoqinmessage);
            }
        }
    }
}
