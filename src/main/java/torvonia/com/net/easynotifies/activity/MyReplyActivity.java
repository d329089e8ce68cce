/*
 * Shows a paged list of replies fetched for the school id stored in MyApp. onCreate asks the
 * presenter for page 1, and the answer comes back through showMyReply, which parses each element
 * of data.messageList into a MyReply and appends it to the activity's list. The adapter holds that
 * same list object, so appending and then calling notifyDataSetChanged is enough to show new rows.
 * Paging is driven by binding: when the last row of the latest ten-row page is bound, the adapter
 * raises page and requests the next one, whose result again flows through showMyReply.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.bean.MyReply;
import torvonia.com.net.easynotifies.bean.MyReplyModel;
import torvonia.com.net.easynotifies.contract.MyRelyContract;
import torvonia.com.net.easynotifies.presenter.MyReplyPresenter;

public class MyReplyActivity extends CenterTitleActivity<MyReplyPresenter, MyReplyModel> implements View.OnClickListener, MyRelyContract.IMyReplyView {

    private RecyclerView recyclerView;
    MyAdapter adapter;
    /**
     * Owned by the activity but shared by reference with the adapter; rows are only ever appended,
     * so earlier pages keep their positions.
     */
    private List<MyReply> list = new ArrayList<>();
    /**
     * Highest page requested so far; starts at 1 because onCreate fetches page 1 directly.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The school id is stored as a string and parsed here; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any request is made.
        presenter.getMyReply(Integer.parseInt(MyApp.instance.getSchoolId()), 1);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("我的回复");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_myreply);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new MyReplyPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myreply;
    }

    @Override
    public void showMyReply(JsonObject data) {
        // Requires the shape {data: {messageList: [...]}}; if either member is missing, get
        // returns null and the chained call throws. Each element is turned back into JSON text and
        // mapped by Gson onto MyReply.
        JsonArray jsonArray = data.get("data").getAsJsonObject().get("messageList").getAsJsonArray();
        Gson gson = new Gson();
        for (Object obj : jsonArray) {
            MyReply bean = gson.fromJson(obj.toString(), MyReply.class);
            list.add(bean);
        }
        // The adapter and layout manager are created only for the first page; later pages just
        // notify, since the adapter already reads the grown list.
        if (adapter == null) {
            adapter = new MyAdapter(list, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<MyReply> mList;
        private Context mContext;

        MyAdapter(List<MyReply> list, Context context) {
            mList = list;
            mContext = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.myreply_item, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            MyReply reply = mList.get(position);
            // The server time has a T between date and time; replacing it with a space lets it
            // parse as yyyy-MM-dd HH:mm:ss before it is shortened to MM-dd HH:mm.
            holder.date.setText(DateUtils.date2str(DateUtils.str2date(reply.getInTime().replace("T", " "), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm") + " 发布");
            holder.name.setText(reply.getName());
            // Each image loads only for a non-empty URL; with an empty URL nothing is set, so a
            // recycled holder keeps the image it showed before.
            if (!TextUtils.isEmpty(reply.getUrl())) {
                Glide.with(MyReplyActivity.this).load(reply.getUrl().toString()).into(holder.picture);
            }

            holder.forwards.setText(reply.getforwards() + "人");
            holder.comments.setText(reply.getComments() + "人");
            if (!TextUtils.isEmpty(reply.getFace())) {
                Glide.with(MyReplyActivity.this).load(reply.getFace()).into(holder.avatar);
            }

            if (!TextUtils.isEmpty(reply.getTitleUrl())) {
                Glide.with(MyReplyActivity.this).load(reply.getTitleUrl()).into(holder.titleIcon);
            }

            // Type "0" and "1" pick their own icons and every other value falls to type_yuyin;
            // getType must not return null here.
            if (reply.getType().equals("0")) {
                holder.typeIcon.setImageResource(R.drawable.type_wenzi);
            } else if (reply.getType().equals("1")) {
                holder.typeIcon.setImageResource(R.drawable.type_pic);
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_yuyin);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type, forwards and comments arrive as strings and must be numeric, or
                    // parseInt throws when the row is tapped.
                    WapActivity.getInstance(mContext, reply.getTitle(), reply.getContent(), Integer.parseInt(reply.getType()),
                            reply.getId(), Integer.parseInt(reply.getforwards()), Integer.parseInt(reply.getComments()));
                }
            });

            // Assumes pages of ten rows: with page 1, binding position 9 requests page 2; with
            // page 2, position 19 requests page 3. Raising page before the request means binding
            // position 9 again does not repeat it.
            if (position == 10 * page - 1) {
                page++;
                presenter.getMyReply(Integer.parseInt(MyApp.instance.getSchoolId()), page);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView date;
            TextView name;
            TextView forwards;
            TextView comments;
            ImageView picture;
            RoundedImageView avatar;
            ImageView titleIcon;
            ImageView typeIcon;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = (RoundedImageView) itemView.findViewById(R.id.img_teacherpic);
                date = (TextView) itemView.findViewById(R.id.tv_date);
                name = (TextView) itemView.findViewById(R.id.tv_teachername);
                forwards = (TextView) itemView.findViewById(R.id.zhuanfa);
                comments = (TextView) itemView.findViewById(R.id.pinglun);
                picture = (ImageView) itemView.findViewById(R.id.img_pic);
                titleIcon = (ImageView) itemView.findViewById(R.id.iv_title);
                typeIcon = (ImageView) itemView.findViewById(R.id.img_contenttype);
                // onBindViewHolder sets a new click listener on itemView for every bind, replacing
                // this one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    public interface ClickListener {
        public void onItemClick(View view, int position);
    }
}
