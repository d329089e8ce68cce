/*
 * Lists MyReply items with a plain RecyclerView adapter that reads from the list passed to its
 * constructor. Each row takes only the reply's name from the data; the picture is always the
 * background drawable and the comment text is always "10".
 */
package torvonia.com.net.easynotifies.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.bean.MyReply;

public class MyReplyRecyclerAdapter extends RecyclerView.Adapter<MyReplyRecyclerAdapter.ViewHolder>{
    private Context mContext;
    private List<MyReply> mMyReplies;
    public MyReplyRecyclerAdapter(Context context, List<MyReply> myReplies){
        this.mContext = context;
        // Kept by reference, so after the caller changes the list it must call a notify method for
        // the rows to update.
        this.mMyReplies = myReplies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot set to false gives the row the RecyclerView's
        // layout params while leaving it to the RecyclerView to add the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myreply_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.teacherNameText.setText(mMyReplies.get(position).getName());
        holder.picImage.setImageResource(R.drawable.background);
        holder.commentText.setText("10");
    }

    @Override
    public int getItemCount() {
        return mMyReplies.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it caches the row views once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView teacherNameText;
        RoundedImageView teacherPicImage;
        ImageView picImage;
        TextView commentText, forwardText;

        public ViewHolder(View itemView) {
            super(itemView);
            teacherNameText = (TextView) itemView.findViewById(R.id.tv_teachername);
            teacherPicImage = (RoundedImageView) itemView.findViewById(R.id.img_teacherpic);
            picImage = (ImageView) itemView.findViewById(R.id.img_pic);
            forwardText = (TextView) itemView.findViewById(R.id.zhuanfa);
            commentText = (TextView) itemView.findViewById(R.id.pinglun);

        }
    }
}
