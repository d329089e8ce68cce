/*
 * Shows a list of attendance messages: initUI loads them once through
 * XSTMessage.findAllKaoqinMessage, and the inner adapter binds each row's text. The list is not
 * reloaded on resume, and the fragment supplies no presenter.
 */
package torvonia.com.net.easynotifies.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.fragment.BaseMVPCompatFragment;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.model.XSTMessage;

public class KaoqinFragmnet extends BaseMVPCompatFragment{
    RecyclerView recyclerView;
    MyAdapter adapter;
    /**
     * Replaced in initUI by the loaded list, and the adapter keeps that same list reference.
     */
    List<XSTMessage> messages = new ArrayList<>();
    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        recyclerView=root.findViewById(R.id.kaoqinmessage);
        messages= XSTMessage.findAllKaoqinMessage();
        Log.e("devlog-kaoqin",messages.size()+"");
        adapter=new MyAdapter(getActivity(),messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kaoqinmessage;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Holds the list it is given rather than a copy, so its item count is that list's size.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        Context context;
        List<XSTMessage> messages;

        public MyAdapter(Context context, List<XSTMessage> messages) {
            this.context = context;
            this.messages = messages;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.kaoqinmessageitem, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            // Turn the message's toString() output into parseable JSON
            String contenttext=messages.get(i).toString().replace("=", ":");
            // Every '=' has become ':', and this drops everything before the first '{', so
            // "X{messageText=hi}" turns into "{messageText:hi}". Gson's JsonParser reads
            // leniently, which accepts the unquoted names and values. Text with no '{' makes
            // substring(-1) throw, and any '=' inside a value is turned into ':' as well.
            String json=contenttext.substring( contenttext.indexOf("{"));
            Log.e("devlog123","result="+json);
            new JsonParser().parse(json).getAsJsonObject().get("date").getAsString();
            // Only messageText reaches the row, and each get parses the whole string again.
            String messageText= new JsonParser().parse(json).getAsJsonObject().get("messageText").getAsString();
            new JsonParser().parse(json).getAsJsonObject().get("fileUrl").getAsString();
            myViewHolder.messageTextView.setText(messageText);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView messageTextView;
            TextView secondaryTextView;
            ImageView iconView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // Only the message text view is looked up; the other two fields stay null.
                messageTextView = itemView.findViewById(R.id.tv_kaoqinmessage);
            }
        }
    }
}
