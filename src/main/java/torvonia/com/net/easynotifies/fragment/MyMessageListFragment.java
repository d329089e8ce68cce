/*
 * Shows the current school's received notices as a paged list, together with an unread count.
 * Every onResume calls refresh, which reloads page 1 and fetches the unread count again. Scrolling
 * to the last row asks for the next page, and the presenter sends each page back through showList.
 * page, hasMore and loading are shared between the request side and the result side: loadPage sets
 * page and loading before it asks, and showList uses page to decide whether to replace or append.
 * A long press deletes a notice after confirmation and then refreshes, and a tap opens the notice.
 */
package torvonia.com.net.easynotifies.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.fragment.BaseMVPCompatFragment;
import com.share.mvpsdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.WapActivity;
import torvonia.com.net.easynotifies.bean.MessageModel;
import torvonia.com.net.easynotifies.contract.MyMessageListContract;
import torvonia.com.net.easynotifies.presenter.MyMessageListPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

/**
 * 通知列表：收到的通知分页显示，未读数，长按删除，点击打开通知
 */
public class MyMessageListFragment extends BaseMVPCompatFragment<MyMessageListContract.MyMessageListPresenter, MyMessageListContract.IMyMessageListModel>
        implements MyMessageListContract.IMyMessageListView {

    /** 每页条数，与服务器一致 */
    private static final int PAGE_SIZE = 10;
    /** 收到的通知 */
    private static final int TYPE_RECEIVED = 0;

    /**
     * This stays null until initUI runs, and the unread callback checks for that before it writes
     * the count.
     */
    private TextView unreadText;
    /**
     * This is the single backing list for the adapter, and both paging and deletion refresh it in
     * place.
     */
    private final List<MessageModel> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * This holds the page most recently requested, not the page last received. showList compares
     * it with 1 to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * This is set from the size of the last page received. Once it is false, scrolling no longer
     * asks for more.
     */
    private boolean hasMore = true;
    /**
     * This is true from the moment loadPage runs until showList is called. It stops the scroll
     * listener from sending the same next-page request many times while the first one is in
     * flight.
     */
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new MyMessageListPresenter();
    }

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        unreadText = (TextView) root.findViewById(R.id.tv_unread);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_message);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new page is requested only when the row at index size-1 is the last one
                // visible. For example, with 20 rows loaded, seeing row 19 asks for page 3 if page
                // was 2.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() == messages.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list and the unread count up to date after the user
        // returns from an opened notice.
        refresh();
    }

    /**
     * 从第一页重新加载，并刷新未读数
     */
    public void refresh() {
        loadPage(1);
        setUnReadCount();
    }

    private void loadPage(int pageIndex) {
        loading = true;
        // page must be set before the request is sent, because showList reads it to tell a
        // first-page reload from an append.
        page = pageIndex;
        // The school id is parsed as an int here, so it must hold digits. Non-numeric text would
        // throw NumberFormatException.
        mPresenter.getMessageList(TYPE_RECEIVED, Integer.parseInt(MyApp.instance.getSchoolId()), pageIndex);
    }

    @Override
    public void showList(List<MessageModel> list) {
        loading = false;
        // Page 1 replaces the whole list, which is how refresh and the reload after a delete drop
        // stale rows.
        if (page == 1) {
            messages.clear();
        }
        messages.addAll(list);
        // A page shorter than PAGE_SIZE marks the end. Ten rows mean there may be more, seven do
        // not. When the last page is exactly full, one further request returns an empty page that
        // sets this to false.
        hasMore = list.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
    }

    /**
     * 从服务器取未读通知数并显示
     */
    public void setUnReadCount() {
        PublicHttpUtils.getNoReadCount(new PublicHttpUtils.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg, JsonObject info, int count) {
                // The count is read from the "data" field of the JSON result as an int. Nothing is
                // shown unless that field is present and not JSON null.
                if (unreadText != null && info.get("data") != null && !info.get("data").isJsonNull()) {
                    unreadText.setText("未读通知：" + info.get("data").getAsInt());
                }
            }
        });
    }

    private void confirmDelete(final MessageModel message) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定删除这条通知吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PublicHttpUtils.deleteMessage(message.getId(), new PublicHttpUtils.XSTHttpResultCallBack() {
                            @Override
                            public void onResult(boolean isSuccess, String errorMsg, JsonObject info, int count) {
                                // The list is reloaded whatever isSuccess says, so the rows always
                                // reflect the server after the request.
                                refresh();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The adapter holds no data of its own: it reads the fragment's messages list, so callers must
     * call notifyDataSetChanged after changing that list.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myreply_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            holder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView forwards;
        final TextView comments;
        final ImageView avatar;
        final ImageView titleIcon;
        final ImageView typeIcon;

        MessageHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img_teacherpic);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            name = (TextView) itemView.findViewById(R.id.tv_teachername);
            forwards = (TextView) itemView.findViewById(R.id.zhuanfa);
            comments = (TextView) itemView.findViewById(R.id.pinglun);
            titleIcon = (ImageView) itemView.findViewById(R.id.iv_title);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_contenttype);
        }

        void bind(final MessageModel message) {
            // Entries that are not read get a marker in front of the text "name：title".
            name.setText((message.getIsRead() ? "" : "【未读】") + message.getName() + "：" + message.getTitle());
            // The server time is read in the form yyyy-MM-ddTHH:mm:ss. The 'T' becomes a space to
            // match the parse pattern, and the time is shown as month-day and hour:minute followed
            // by a suffix.
            date.setText(DateUtils.date2str(DateUtils.str2date(String.valueOf(message.getInTime()).replace("T", " "),
                    "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm") + " 发布");
            forwards.setText(message.getforwards() + "人");
            comments.setText(message.getComments() + "人");
            if (!TextUtils.isEmpty(message.getFace())) {
                Glide.with(MyMessageListFragment.this).load(message.getFace()).into(avatar);
            }
            if (!TextUtils.isEmpty(message.getTitleUrl())) {
                Glide.with(MyMessageListFragment.this).load(message.getTitleUrl()).into(titleIcon);
            }
            // Type "0" and type "1" each pick their own icon. Every other value, null included,
            // gets the third icon.
            typeIcon.setImageResource("0".equals(message.getType()) ? R.drawable.type_wenzi
                    : "1".equals(message.getType()) ? R.drawable.type_pic : R.drawable.type_yuyin);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type, forwards and comments text are parsed as ints here. They must hold
                    // integer text, or the tap throws NumberFormatException.
                    WapActivity.getInstance(getActivity(), message.getTitle(), message.getContent(), Integer.parseInt(message.getType()),
                            message.getId(), Integer.parseInt(message.getforwards()), Integer.parseInt(message.getComments()));
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(message);
                    // Returning true consumes the long press, so the click listener does not also
                    // open the notice.
                    return true;
                }
            });
        }
    }
}
