/*
 * Lets a new user choose a role, then forwards the registration data it was started with, plus the
 * role, to PhoneNumberActivity. getInstance packs the school id, type, school name and area, the
 * third-party login id and the register flag into the intent. initViews reads them back and wires
 * the three role tiles to onClick. Tapping a tile highlights it and sets role, and the next menu
 * action passes the current role onward.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.R;

/**
 * 选择身份
 */

public class SelectRoloActivity extends CenterTitleActivity implements View.OnClickListener {

    LinearLayout teacherLayout;
    LinearLayout parentLayout;
    LinearLayout studentLayout;
    TextView teacherText;
    TextView parentText;
    TextView studentText;

    int type;
    int schoolId;
    /**
     * Defaults to 1, the value the teacher tile sets, so pressing next without tapping a tile
     * sends the teacher role; the parent tile sets 3.
     */
    int role = 1;
    int registerFlag;
    String schoolName;
    String schoolArea;
    String weixinOrQqId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_role;
    }

    /**
     * The extra keys used here, e.g. "zhuce" for the register flag and "school_area" for the area,
     * must match those read in initViews.
     */
    public static void getInstance(Context context, int schoolId, int type, String schoolName, String schoolArea, String weixinOrQqId, int registerFlage) {
        Intent intent = new Intent(context, SelectRoloActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("type", type);
        intent.putExtra("zhuce", registerFlage);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("school_area", schoolArea);
        intent.putExtra("weixinorqqId", weixinOrQqId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("选择身份");
        // Int extras default to 0 when absent; string extras are null when absent.
        type = getIntent().getIntExtra("type", 0);
        schoolId = getIntent().getIntExtra("schoolId", 0);
        registerFlag = getIntent().getIntExtra("zhuce", 0);
        schoolName=getIntent().getStringExtra("schoolName");
        schoolArea=getIntent().getStringExtra("school_area");
        weixinOrQqId=getIntent().getStringExtra("weixinorqqId");
        teacherLayout = (LinearLayout) findViewById(R.id.select_teacher);
        parentLayout = (LinearLayout) findViewById(R.id.select_parent);
        studentLayout = (LinearLayout) findViewById(R.id.select_student);
        teacherText = (TextView) findViewById(R.id.tx_teacher);
        parentText = (TextView) findViewById(R.id.tx_parent);
        studentText = (TextView) findViewById(R.id.tx_student);
        teacherLayout.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_next) {
            // Forwards the stored intent values and the currently selected role.
            PhoneNumberActivity.getInstance(this, type, schoolId, role,schoolName,schoolArea,weixinOrQqId,registerFlag);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * The tapped tile gets the filled background and white text, and the other two revert to the
     * outlined style; the student tile only shows a toast and leaves role and the highlighting
     * unchanged.
     */
    @Override
    public void onClick(View view) {
        if (teacherLayout == view) {
            teacherLayout.setBackgroundResource(R.drawable.radius_blue_yuan_btn);
            parentLayout.setBackgroundResource(R.drawable.radius_out_yuan_blue);
            studentLayout.setBackgroundResource(R.drawable.radius_out_yuan_blue);
            teacherText.setTextColor(getResources().getColor(R.color.white));
            parentText.setTextColor(getResources().getColor(R.color.back_top));
            studentText.setTextColor(getResources().getColor(R.color.back_top));
            role = 1;
        } else if (parentLayout == view) {
            teacherLayout.setBackgroundResource(R.drawable.radius_out_yuan_blue);
            parentLayout.setBackgroundResource(R.drawable.radius_blue_yuan_btn);
            studentLayout.setBackgroundResource(R.drawable.radius_out_yuan_blue);
            teacherText.setTextColor(getResources().getColor(R.color.back_top));
            parentText.setTextColor(getResources().getColor(R.color.white));
            studentText.setTextColor(getResources().getColor(R.color.back_top));
            role = 3;
        } else if (studentLayout == view) {
            ToastUtils.showToast("暂不开放");
        }

    }
}
