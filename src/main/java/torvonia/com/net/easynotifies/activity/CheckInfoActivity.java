/*
 * Verifies a user's name and class details after registration or login, then completes the account
 * and enters the main screen. initView reads the launch extras written by getInstance, and when a
 * school id is present it asks the presenter for the user's existing records. showInfo then either
 * locks the name field and lists the classes, or leaves the form open for input. Tapping complete
 * sends the collected fields through registerInfo, and certificateUser stores the school data and
 * shows the completion popup. Its OK button loads the user profile into MyApp before opening
 * MainActivity, while type, schoolId and roleId are set once in initView and reused by these later
 * callbacks.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.MainActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.CheckInfoContract;
import torvonia.com.net.easynotifies.presenter.CheckInfoPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

/**
 * 信息核实页面
 */
public class CheckInfoActivity extends CenterTitleActivity<CheckInfoContract.CheckInfoPresenter, CheckInfoContract.CheckInfoModel> implements View.OnClickListener, CheckInfoContract.CheckInfoView {
    EditText nameEdit;  //输入姓名的EditTest
    LinearLayout addClassLayout;  //加载班级View的父布局
    LinearLayout classListLayout;  //隐藏班级View的整个布局
    TextView parentSelectText;  //显示家长选择的TextView 只有正常注册为家长或者登录时需要选择孩子信息需要显示的TextView
    LinearLayout parentLayout; //家长选择的整体布局
    PopupWindow parentPopup;   //显示家长选择窗口的popupWindow
    PopupWindow completePopup;  //完成注册后提示的popupWindow

    List<String> nameList;   //存储家长选择的身份的List
    MyAdapter nameAdapter;

    int type;  //注册账号或者登录的type
    int schoolId;  //学校的代码
    int roleId;   //用户的角色
    /**
     * noData decides whether a parent relation can be picked: onClick opens the picker only while
     * it is true.
     */
    boolean noData = false;    //没有查到用户信息时为true，此时可以选择家长身份
    String mobile;  //电话号
    String schoolName;  //学校名字
    String schoolArea;  //学校所在地区
    String weixinOrQqId;  //qq或者微信id
    TextView mobileText, passwordText;   //显示注册后手机号和密码

    /**
     * 启动信息核实页面
     *
     * @param context
     * @param type        区别是通过注册进来的还是通过登录界面进来的
     * @param mobile      手机号
     * @param schoolId    学校Id
     * @param roleId      角色类型
     * @param schoolName  学校名字
     * @param schoolArea  学校地区
     * @param weixinOrQqId    微信或者qq id
     */
    public static void getInstance(Context context, int type, String mobile, int schoolId, int roleId, String schoolName, String schoolArea, String weixinOrQqId) {
        // These keys must match the ones read in initView exactly, including "roloId",
        // "school_area" and "weixinorqqId"; a mismatch silently falls back to the defaults there.
        Intent intent = new Intent(context, CheckInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("roloId", roleId);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("school_area", schoolArea);
        intent.putExtra("weixinorqqId", weixinOrQqId);
        context.startActivity(intent);
    }


    //初始化Presenter
    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new CheckInfoPresenter();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        this.initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("信息核实");   //工具栏标题

        nameList = new ArrayList<>();
        // The relation list is filled here, before the adapter further down copies it with addAll.
        setListInfo();
        addClassLayout = (LinearLayout) findViewById(R.id.addClass);    //班级Layout
        nameEdit = (EditText) findViewById(R.id.name);  //姓名
        parentSelectText = (TextView) findViewById(R.id.parent_select_text);  //家长选择身份
        parentSelectText.setOnClickListener(this);
        classListLayout = (LinearLayout) findViewById(R.id.classList);  //班级布局
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout); //家长布局

        // Defaults apply when an extra is missing: type and schoolId become 0, roleId becomes 1,
        // and the strings become null.
        type = getIntent().getIntExtra("type", 0);  //获取是从注册界面还是登录界面进入
        schoolId = getIntent().getIntExtra("schoolId", 0);  //获取学校代码
        roleId = getIntent().getIntExtra("roloId", 1);  //获取角色ID
        mobile = getIntent().getStringExtra("mobile");   // 获取号码
        schoolName = getIntent().getStringExtra("schoolName"); //获取学校名称
        schoolArea = getIntent().getStringExtra("school_area");   //学校地区
        weixinOrQqId = getIntent().getStringExtra("weixinorqqId");  //获取qq或者微信ID


        // A schoolId of 0 means none was passed, so no lookup is requested, and noData stays
        // false, which keeps the relation picker closed. presenter is dereferenced here, so it
        // must already be bound when initView runs.
        if (schoolId != 0) {
            presenter.getUserInfo(mobile, schoolId, roleId);
        }

        // Relation picker: a wrap-content popup listing nameList, opened as a drop-down under
        // parentSelectText.
        parentPopup = new PopupWindow(this);
        View parentView = LayoutInflater.from(this).inflate(R.layout.name_list_layout, null);
        RecyclerView parentRecycler = (RecyclerView) parentView.findViewById(R.id.recycler);
        nameAdapter = new MyAdapter();
        parentRecycler.setAdapter(nameAdapter);
        nameAdapter.addAll(nameList);
        parentPopup.setContentView(parentView);  //设置选择身份的PopupWindow
        parentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        parentPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        parentPopup.setOutsideTouchable(true);


        // The completion popup fills the whole window and cannot be closed by touching outside it;
        // when it is dismissed, the window alpha is reset to fully opaque.
        completePopup = new PopupWindow(this);
        completePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        completePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        completePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.popup_complete, null);
        mobileText = (TextView) view.findViewById(R.id.tv_mobile);    //手机号
        passwordText = (TextView) view.findViewById(R.id.tv_password); //密码
        TextView okText = (TextView) view.findViewById(R.id.tv_ok);   //确定按钮
        okText.setOnClickListener(new View.OnClickListener() {
            //点击确定按钮
            @Override
            public void onClick(View view) {
                // The profile request runs only when OK is tapped, which is after certificateUser
                // has shown this popup.
                PublicHttpUtils.getUserInfo(new PublicHttpUtils.XSTHttpResultCallBack() {
                    @Override
                    public void onResult(boolean isok, String msg, JsonObject resultJson, int code) {
                        Log.d("888888", "getUserInfo=" + resultJson.toString());

                        // Name, face, user_id and usertype are copied into MyApp in this order,
                        // and only then is MainActivity launched; a response without data does
                        // nothing.
                        if (resultJson.get("data") != null) {
                            String username = resultJson.get("data").getAsJsonObject().get("name").getAsString();
                            MyApp.instance.setUserName(username);

                            String usericonurl = resultJson.get("data").getAsJsonObject().get("face").getAsString();
                            MyApp.instance.setface(usericonurl);

                            String userid = resultJson.get("data").getAsJsonObject().get("user_id").getAsString();
                            MyApp.instance.setUserid(userid);

                            String userty=resultJson.get("data").getAsJsonObject().get("usertype").getAsString();
                            MyApp.instance.setUserType(userty);

                            MainActivity.getInstance(CheckInfoActivity.this);
                        }
                    }
                });
            }
        });
        completePopup.setOutsideTouchable(false);  //后面灰色背景不能操作
        completePopup.setContentView(view);
        completePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient));  //设置弹出窗口的背景
    }

    private void setListInfo() {
        nameList.add("父亲");
        nameList.add("母亲");
        nameList.add("爷爷");
        nameList.add("奶奶");
        nameList.add("姥姥");
        nameList.add("姥爷");
    }

    //点击完成时添加的menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Complete needs a non-empty name, and the other fields come from the extras. After the
        // toast or the request, the item still falls through to the super handler.
        if (item.getItemId() == R.id.action_complete) {   //点击下一步
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                ToastUtils.showToast("请填写完整信息");
            } else {
                presenter.registerInfo(type, mobile, schoolId, roleId, nameEdit.getText().toString(), schoolName, schoolArea, weixinOrQqId);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //增加menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return true;
    }

    // 获取到用户的相应信息判断是否有班级
    @Override
    public void showInfo(JsonObject jsonObject) {
        JsonArray classname;
        // Empty data means no existing record, so the class list is hidden; for roleId 3 (parent)
        // the relation layout is shown so that a relation can be chosen.
        int length = jsonObject.get("data").getAsJsonArray().size();
        if (length == 0) {
            noData = true;   //没有班级需要输入
            classListLayout.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
            if (roleId == 3) {  //是家长
                parentLayout.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            noData = false;  //有班级不需要输入
            // Old class rows are removed first, so a repeated call does not duplicate them.
            addClassLayout.removeAllViews();
            classListLayout.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.GONE);
            // The name field is locked and overwritten once per entry, so the name of the last
            // entry is what remains.
            for (int i = 0; i < jsonObject.get("data").getAsJsonArray().size(); i++) {
                nameEdit.setFocusable(false);
                nameEdit.setFocusableInTouchMode(false);
                nameEdit.setText("" + jsonObject.get("data").getAsJsonArray().get(i).getAsJsonObject().get("name").getAsString());
            }
            // Classes come from the first entry's className array, and each element becomes one
            // row through addClassView.
            classname = jsonObject.get("data").getAsJsonArray().get(0).getAsJsonObject().get("className").getAsJsonArray();

            if (classname != null && classname.size() > 0) {
                for (int j = 0; j < classname.size(); j++) {
                    addClassView(classname.get(j).getAsString());
                }
            }

            // For parents, each data entry is treated as one child. The field shows the last
            // entry's studentName, each entry from index 1 adds the first name in its className
            // array, and the relation comes from entry 0. Entry 0's classes were already added
            // above, so entries with className ["A","B"] and ["C"] give the rows A, B, C.
            if (roleId == 3) { //是家长，
                for (int i = 0; i < jsonObject.get("data").getAsJsonArray().size(); i++) {
                    nameEdit.setFocusable(false);
                    nameEdit.setFocusableInTouchMode(false);
                    nameEdit.setText("" + jsonObject.get("data").getAsJsonArray().get(i).getAsJsonObject().get("studentName").getAsString());
                }
                for (int i = 1; i < jsonObject.get("data").getAsJsonArray().size(); i++) {
                    addClassView(jsonObject.get("data").getAsJsonArray().get(i).getAsJsonObject().get("className").getAsJsonArray().get(0).getAsString());
                }

                parentSelectText.setText(jsonObject.get("data").getAsJsonArray().get(0).getAsJsonObject().get("realation").getAsString());
                parentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void certificateUser(JsonObject certificateUserObject) {
        // school_id is stored in its JSON text form via toString, while isFree is read as an int.
        MyApp.instance.setSchoolId(certificateUserObject.getAsJsonObject("data").get("school_id").toString());
        MyApp.instance.setIsFree(certificateUserObject.getAsJsonObject("data").get("isFree").getAsInt());
        // The popup is anchored to addClassLayout only to reach the window; Gravity.CENTER with
        // zero offsets centres it. The account texts come from the values MyApp already holds.
        completePopup.showAtLocation(addClassLayout, Gravity.CENTER, 0, 0);
        mobileText.setText("账号：" + MyApp.instance.getMobile());
        passwordText.setText("密码：" + MyApp.instance.getPassword());
    }

    /**
     * Each class name is inflated as its own row and appended, so n calls add n rows in call
     * order.
     */
    private void addClassView(String className) {
        View view = LayoutInflater.from(this).inflate(R.layout.iten_txt, null);
        TextView classNameText = (TextView) view.findViewById(R.id.className);
        classNameText.setTextColor(getResources().getColor(R.color.gray));
        classNameText.setText(className);
        addClassLayout.addView(view);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // The picker opens only when no record was found; otherwise the relation came from the
        // server and stays fixed.
        if (view == parentSelectText && noData) {
            parentPopup.showAsDropDown(view);
        }
    }

    /**
     * Changes the alpha of the whole window's layout attributes; 1f restores full opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }



    /**
     * 家长身份选择列表的适配器
     */
    class MyAdapter extends BaseRecyclerViewAdapter<String> {

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The layout manager is set when the adapter is attached to the list, not in initView.
            recyclerView.setLayoutManager(new LinearLayoutManager(CheckInfoActivity.this));
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CheckInfoActivity.this).inflate(R.layout.item_name_select, parent, false);
            return new MyViewHolder(view);
        }

        //每一项item
        class MyViewHolder extends BaseRecyclerViewHolder<String> {
            TextView identityText;

            public MyViewHolder(View itemView) {
                super(itemView);
                identityText = (TextView) itemView.findViewById(R.id.shenfen);
            }

            @Override
            public void onBindViewHolder(String holder, int position) {
                // The parameter holds the item string, not a holder, and the final copy lets the
                // click listener capture it. Selecting a row writes the relation into
                // parentSelectText without closing the popup.
                final String name = holder;
                identityText.setText(holder);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentSelectText.setText(name);
                    }
                });
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_info;
    }

}
