/*
 * Shows the teacher's saved signatures in a list and returns the one tapped to the caller as the
 * "name" extra with RESULT_OK. The list is loaded from PublicHttpUtils.getTeacherSign. Adding a
 * signature through the popup sends the whole comma-joined set to PublicHttpUtils.updateSigns.
 * Both responses go through setData, which rebuilds names and signs from the response's data
 * array, so after each response signs matches the list shown.
 */
package torvonia.com.net.easynotifies.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

/**
 * 选择签名
 */

public class SelectNameActivity extends CenterTitleActivity {
    RecyclerView recyclerView;
    /**
     * Signature strings in display order, refilled by setData.
     */
    List<String> names;
    MyAdapter adapter;
    PopupWindow popupWindow;
    /**
     * Comma-joined copy of names with a leading comma, as built by setData, e.g. ",A,B"; empty
     * until the first response arrives.
     */
    String signs;

    /**
     * Request code 10 identifies this screen's result in the caller's onActivityResult.
     */
    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, SelectNameActivity.class);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * The fields are initialised in the constructor so that names, adapter and signs exist before
     * initViews uses them.
     */
    public SelectNameActivity() {
        names = new ArrayList<>();
        adapter = new MyAdapter();
        signs = "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_name;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("选择签名");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.addAll(names);
        recyclerView.setAdapter(adapter);
        // The popup is focusable so the EditText inside can take input; ADJUST_PAN pans the window
        // so the keyboard does not cover the popup.
        popupWindow = new PopupWindow(this);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow.setFocusable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.name_popup, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_name);
        TextView btnYes = (TextView) view.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    popupWindow.dismiss();
                    // With no list yet, the new text becomes the whole string; otherwise the
                    // leading comma is dropped and the new text appended, e.g. signs ",A,B" plus
                    // "C" gives "A,B,C".
                    if (TextUtils.isEmpty(signs)) {
                        signs = editText.getText().toString();
                    } else {

                        signs = signs.substring(1) + "," + editText.getText().toString();
                    }
                    // The server's reply replaces names and signs via setData, so the list then
                    // shows what the server returned after the update.
                    PublicHttpUtils.updateSigns(signs, new PublicHttpUtils.XSTHttpResultCallBack() {
                        @Override
                        public void onResult(boolean success, String otherTag, JsonObject result, int responseCode) {
                            setData(result);
                        }
                    });

                } else {
                    ToastUtils.showToast("请输入签名");
                }

            }
        });
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_white));
        // Loads the current signatures once, when the screen is set up.
        PublicHttpUtils.getTeacherSign(new PublicHttpUtils.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean success, String otherTag, JsonObject result, int responseCode) {
                setData(result);
            }
        });
    }

    /**
     * Expects result to hold a "data" JSON array of strings; clears names and signs and refills
     * both from it before passing names to the adapter.
     */
    private void setData(JsonObject result) {
        JsonArray array = result.get("data").getAsJsonArray();
        names.clear();
        signs = "";
        for (int i = 0; i < array.size(); i++) {
            names.add(array.get(i).getAsString());
            signs = signs + "," + array.get(i).getAsString();
        }
        adapter.addAll(names);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_add) {
            // Shows the add-signature popup centred in the window, anchored to recyclerView.
            popupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Binds each signature string to a row; choosing a row ends the activity with that string.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<String> {

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(SelectNameActivity.this).inflate(R.layout.item_name_sigin, viewGroup, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends BaseRecyclerViewHolder<String> {
            TextView nameText;
            RadioButton radioButton;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                radioButton = (RadioButton) itemView.findViewById(R.id.radio_btn);
            }

            @Override
            public void onBindViewHolder(final String s, int i) {
                nameText.setText(s);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("name", s);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("name", s);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }
}
