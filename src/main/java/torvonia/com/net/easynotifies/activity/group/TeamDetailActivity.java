/*
 * Shows one user's profile. It reads the userId extra that getInstance puts in the intent and
 * requests that user's info through GroupApi at MyApp.BaseUrl. Name, phone, school and avatar are
 * then filled from the first element of the reply's "data" array.
 */
package torvonia.com.net.easynotifies.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.share.mvpsdk.base.activity.BaseCompatActivity;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.api.GroupApi;

public class TeamDetailActivity extends BaseCompatActivity {
    private TextView tv_back;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_school_name;
    private TextView tv_mobile;

    /**
     * Takes any Context and starts the screen without asking for a result.
     */
    public static void getInstance(Context userdetailActivity, String userId){
        Intent intent=new Intent(userdetailActivity,TeamDetailActivity.class);
        intent.putExtra("userId",userId);
        userdetailActivity.startActivity(intent);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_back= (TextView) findViewById(R.id.tv_back);
        iv_icon= (ImageView) findViewById(R.id.iv_icon);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_school_name= (TextView) findViewById(R.id.tv_school_name);
        tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initDatas();

    }

    private void initDatas() {
        String userId = getIntent().getStringExtra("userId");
        RetrofitCreateHelper.getInstance().createStringApi(GroupApi.class,MyApp.BaseUrl)
                .getUserInfoByUserId(userId)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The reply must be a JSON object with a "data" array. optString gives an
                        // empty string for a missing field, so a reply with no mobile shows only
                        // the "电话号码:" prefix.
                        JSONObject json=new JSONObject(s);
                        JSONArray data = json.optJSONArray("data");
                        tv_name.setText("姓名:"+data.optJSONObject(0).optString("name"));
                        tv_mobile.setText("电话号码:"+data.optJSONObject(0).optString("mobile"));
                        tv_school_name.setText(data.optJSONObject(0).optString("school_name"));
                            // Glide shows ic_launcher_round when the face URL cannot be loaded.
                            Glide.with(TeamDetailActivity.this).load(data.optJSONObject(0).optString("face"))
                                    .error(R.mipmap.ic_launcher_round)
                                    .into(iv_icon);
                    }
                }, new Consumer<Throwable>() {
                    // On a failed request or reply the views keep their layout text.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        OkHttpExceptionUtil.handThrowable(throwable);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_detail;
    }

}
