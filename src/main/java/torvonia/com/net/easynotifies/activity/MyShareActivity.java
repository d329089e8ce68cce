/*
 * Lists shares fetched page by page for the school id stored in MyApp. onCreate requests page 1
 * from the presenter, whose result reaches showMyShare, where each element of data.messageList is
 * turned into a MyShare by Gson and appended to list. The adapter keeps a reference to that same
 * list, so later pages only need notifyDataSetChanged. Each bound row shows the sharer, counts,
 * share time, images, a content-type icon and an icon for the share target, and opens WapActivity
 * when tapped. Binding the last row of the latest ten-row page requests the next page, which comes
 * back through showMyShare again.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import torvonia.com.net.easynotifies.bean.MyShare;
import torvonia.com.net.easynotifies.bean.MyShareModel;
import torvonia.com.net.easynotifies.contract.MyShareContract;
import torvonia.com.net.easynotifies.presenter.MySharePresenter;

public class MyShareActivity extends CenterTitleActivity<MySharePresenter, MyShareModel> implements View.OnClickListener, MyShareContract.IMyShareView {

    RecyclerView recyclerView;
    ImageView shareIcon;
    MyAdapter adapter;
    /**
     * Last page requested; onCreate asks for page 1, and the adapter raises this value before each
     * further request.
     */
    int page = 1;
    /**
     * Shared by reference with MyAdapter, which reads it as its data; pages are appended in the
     * order their responses arrive.
     */
    List<MyShare> list = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("我的分享");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_myshare);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSchoolId returns a string that must parse as an int, or this throws
        // NumberFormatException before any request is made.
        presenter.getMyShare(Integer.parseInt(MyApp.instance.getSchoolId()), 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new MySharePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myshare;
    }

    @Override
    public void showMyShare(JsonObject data) {
        Log.d("MyShareLog", data.toString());

        // Expects {data: {messageList: [...]}}; if data or messageList is absent, get returns null
        // and the next call throws.
        JsonArray jsonArray = data.get("data").getAsJsonObject().get("messageList").getAsJsonArray();
        Gson gson = new Gson();
        for (Object obj : jsonArray) {
            MyShare bean = gson.fromJson(obj.toString(), MyShare.class);
            list.add(bean);
        }
        // On the first page the layout manager and adapter are attached; on later pages the
        // adapter already sees the appended rows through the shared list, so a refresh is enough.
        if (adapter == null) {
            adapter = new MyAdapter(list, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        List<MyShare> list;
        Context context;

        MyAdapter(List<MyShare> l, Context ctx) {
            list = l;
            context = ctx;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            view = LayoutInflater.from(context).inflate(R.layout.myshare_item, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            MyShare myShare = list.get(position);
            // Each image loads only when its URL is non-empty; otherwise the view is left
            // untouched, and a recycled holder keeps whatever image it held before.
            if (!TextUtils.isEmpty(myShare.getFace())) {
                Glide.with(context).load(myShare.getFace()).into(holder.avatar);
            }
            holder.name.setText(myShare.getName());
            holder.forwards.setText(myShare.getForwards()+"人");
            holder.comments.setText(myShare.getComments()+"人");
            // shareTime has a T between date and time; swapping it for a space makes it match
            // yyyy-MM-dd HH:mm:ss, and the parsed date is reduced to month, day, hour and minute.
            holder.date.setText(
                    DateUtils.date2str(DateUtils.str2date(myShare.getShareTime().replace("T", " "),
                            "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm") + " 分享");
            if (!TextUtils.isEmpty(myShare.getTitleUrl())) {
                Glide.with(context).load(myShare.getTitleUrl()).into(holder.titleIcon);
            }
            if (!TextUtils.isEmpty(myShare.getUrl())) {
                Glide.with(context).load(myShare.getUrl()).into(holder.picture);
            }

            // Type "0" and "1" choose their own icons; any other value, including an unexpected
            // one, gets type_yuyin. getType must not return null.
            if (myShare.getType().equals("0")) {
                holder.typeIcon.setImageResource(R.drawable.type_wenzi);
            } else if (myShare.getType().equals("1")) {
                holder.typeIcon.setImageResource(R.drawable.type_pic);
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_yuyin);
            }


            // shareType values 0 to 4 each map to one drawable; any other value sets nothing, so
            // the icon from a previous binding of this holder remains.
            switch (myShare.getShareType()) {
                case 0:
                    holder.shareToIcon.setImageResource(R.drawable.weixin_green);
                    break;
                case 1:
                    holder.shareToIcon.setImageResource(R.drawable.peng_you_quan);
                    break;
                case 2:
                    holder.shareToIcon.setImageResource(R.drawable.qq);
                    break;
                case 3:
                    holder.shareToIcon.setImageResource(R.drawable.cloudwindow);
                    break;
                case 4:
                    holder.shareToIcon.setImageResource(R.drawable.users_share);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's type, forwards and comments strings are parsed to int only when
                    // tapped, so non-numeric values throw at that point.
                    WapActivity.getInstance(context, myShare.getTitle(), myShare.getContent(), Integer.parseInt(myShare.getType()),
                            myShare.getId(), Integer.parseInt(myShare.getForwards()), Integer.parseInt(myShare.getComments()));
                }
            });
            // Pages hold ten rows: with page 1, binding position 9 raises page to 2 and requests
            // it; position 19 then requests page 3. Because page changes before the request,
            // binding position 9 again does not repeat it.
            if (position == 10 * page - 1) {
                page++;
                presenter.getMyShare(Integer.parseInt(MyApp.instance.getSchoolId()), page);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView avatar;
            ImageView shareToIcon;
            TextView date;
            TextView name;
            TextView forwards;
            TextView comments;
            ImageView picture;
            ImageView titleIcon;
            ImageView typeIcon;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = (RoundedImageView) itemView.findViewById(R.id.img_teacherpic);
                shareToIcon = (ImageView) itemView.findViewById(R.id.img_share_to);
                date = (TextView) itemView.findViewById(R.id.tv_date);
                name = (TextView) itemView.findViewById(R.id.tv_teachername);
                forwards = (TextView) itemView.findViewById(R.id.zhuanfa);
                comments = (TextView) itemView.findViewById(R.id.pinglun);
                picture = (ImageView) itemView.findViewById(R.id.img_pic);
                titleIcon = (ImageView) itemView.findViewById(R.id.iv_title);
                typeIcon = (ImageView) itemView.findViewById(R.id.img_contenttype);
            }
        }
    }


}
