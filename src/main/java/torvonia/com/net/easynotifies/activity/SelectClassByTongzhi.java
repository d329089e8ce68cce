/*
 * Lets a user pick target classes and a deadline, then shares the message identified by messageId
 * with them. initViews fills in the deadline with the current time and asks the presenter for the
 * school's classes. showClassList receives ClassRoom groups and renders each as a collapsible
 * grade row, with addClass adding a toggleable row for each of its Children. The checked flags on
 * the Children beans are the only record of the selection: the share menu action walks classRooms,
 * joins the checked ids and passes them with the deadline text to the presenter, whose
 * shareSuccess callback records the share and closes the screen. The deadline comes from the
 * CustomDatePick dialog, which writes both selectedTime and timeText.
 */
package torvonia.com.net.easynotifies.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.DateUtils;
import com.share.mvpsdk.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.bean.Children;
import torvonia.com.net.easynotifies.bean.ClassRoom;
import torvonia.com.net.easynotifies.contract.SelectClassContract;
import torvonia.com.net.easynotifies.presenter.SelectClassPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

public class SelectClassByTongzhi extends CenterTitleActivity<SelectClassContract.SelectClassPresenter,
        SelectClassContract.ISelectClassModel> implements SelectClassContract.ISelectClassView {

    LinearLayout classContainer;

    /**
     * Created on the first deadline tap and reused afterwards, so the dialog and its pickers
     * persist between openings.
     */
    CustomDatePick datePick;

    TextView timeText;
    /**
     * Holds the same ClassRoom objects that showClassList rendered; the click listeners flip their
     * ischeck flags and those of their Children, which onOptionsItemSelected later reads.
     */
    List<ClassRoom> classRooms;
    int messageId;

    /**
     * Starts as the time initViews ran, formatted yyyy-MM-dd HH:mm:ss, and is replaced each time
     * the dialog's confirm button is pressed.
     */
    String selectedTime;   //选择的时间

    /**
     * Starts this screen for the given message id; initViews reads it back with 0 as the default.
     */
    public static void getInstance(Context context, int messageId) {
        Intent intent = new Intent(context, SelectClassByTongzhi.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_class_bytongzhi;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("选择班级");
        timeText = (TextView) findViewById(R.id.tv_endTime);
        selectedTime = DateUtils.date2str(new Date(), "yyyy-MM-dd HH:mm:ss");
        timeText.setText(selectedTime);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickTime();
            }
        });
        classContainer = (LinearLayout) findViewById(R.id.linear);
        classRooms = new ArrayList<>();
        messageId = getIntent().getIntExtra("messageId", 0);
        // The school id string goes through Integer.parseInt, which throws NumberFormatException
        // if it is not a decimal integer; the class list arrives later through showClassList.
        presenter.getClassAndDevice(Integer.parseInt(MyApp.instance.getSchoolId()));

    }

    /**
     * Adds one class row per Children entry to the grade's container; the grade header of the
     * shared item layout is hidden so only the radio button shows.
     */
    private void addClass(ClassRoom classRoom, LinearLayout linearLayout) {
        for (int i = 0; i < classRoom.getChildren().size(); i++) {
            View childrenView = LayoutInflater.from(this).inflate(R.layout.item_select_class_bytongzhi, null);
            RelativeLayout rlGrade = (RelativeLayout) childrenView.findViewById(R.id.rl_grade);
            RelativeLayout rlClass = (RelativeLayout) childrenView.findViewById(R.id.rl_class);
            RadioButton rbClass = (RadioButton) childrenView.findViewById(R.id.rb_class);
            rlClass.setVisibility(View.VISIBLE);
            rlGrade.setVisibility(View.GONE);
            rbClass.setText(classRoom.getChildren().get(i).getName());
            final Children children = classRoom.getChildren().get(i);
            // A RadioButton clicked while checked stays checked on its own, so the listener sets
            // the checked state explicitly from the Children flag to get toggle behaviour; the
            // flag, not the view, is what the share action reads.
            rbClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (children.isIscheck()) {
                        rbClass.setChecked(false);
                        children.setIscheck(false);
                    } else {
                        rbClass.setChecked(true);
                        children.setIscheck(true);
                    }
                }
            });
            linearLayout.addView(childrenView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            // Ids are appended with a leading comma each time, e.g. checked ids 5 and 8 give
            // ",5,8", and substring(1) below strips the first comma to send "5,8".
            String classid = "";
            for (int i = 0; i < classRooms.size(); i++) {
                if (classRooms.get(i).getChildren() != null && classRooms.get(i).getChildren().size() > 0) {
                    ClassRoom classRoom = classRooms.get(i);
                    for (int j = 0; j < classRoom.getChildren().size(); j++) {
                        Children children = classRoom.getChildren().get(j);
                        if (children.isIscheck()) {
                            classid = classid + "," + children.getId();
                        }
                    }
                }
            }
            // The deadline is checked before the selection, so with both missing only the deadline
            // toast shows.
            if(TextUtils.isEmpty(selectedTime)){
                ToastUtils.showToast("请选择截止时间");
                return true;
            }
            if (TextUtils.isEmpty(classid)) {
                ToastUtils.showToast("请选择发送对象");
                return true;
            }
            // The deadline sent is the text shown in timeText, which the dialog keeps equal to
            // selectedTime.
            presenter.shareWindow(classid.substring(1), timeText.getText().toString(), messageId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_window, menu);
        return true;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new SelectClassPresenter();
    }

    /**
     * Copies the list into classRooms and renders each ClassRoom as a grade row with its classes
     * collapsed beneath it.
     */
    @Override
    public void showClassList(List<ClassRoom> classRoomList) {
        classRooms.clear();
        classRooms.addAll(classRoomList);
        for (int i = 0; i < classRooms.size(); i++) {
            final ClassRoom classRoom = classRooms.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_class_bytongzhi, null);
            final RelativeLayout rlGrade = (RelativeLayout) view.findViewById(R.id.rl_grade);
            final RelativeLayout rlClass = (RelativeLayout) view.findViewById(R.id.rl_class);
            TextView tvGrade = (TextView) view.findViewById(R.id.tv_grade);
            final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_addClass);
            linearLayout.setVisibility(View.GONE);
            final ImageView pullImg = (ImageView) view.findViewById(R.id.img_pull);
            pullImg.setImageResource(R.drawable.right_arrow_class);
            rlClass.setVisibility(View.GONE);
            rlGrade.setVisibility(View.VISIBLE);
            tvGrade.setText(classRoom.getName());
            // ClassRoom.ischeck serves here as the expanded flag, not as a selection: tapping
            // toggles it, shows or hides the class container, and switches the arrow between right
            // and down.
            rlGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (classRoom.isIscheck()) {
                        classRoom.setIscheck(false);
                        linearLayout.setVisibility(View.GONE);
                        pullImg.setImageResource(R.drawable.right_arrow_class);
                    } else {
                        classRoom.setIscheck(true);
                        linearLayout.setVisibility(View.VISIBLE);
                        pullImg.setImageResource(R.drawable.down_arrow);
                    }

                }
            });
            classContainer.addView(view);
            // Groups with null or empty children get only the header row.
            if (classRoom.getChildren() != null && classRoom.getChildren().size() > 0) {
                addClass(classRoom, linearLayout);
            }
        }
    }

    /**
     * Called by the presenter after the share request succeeds; records the share for this message
     * through PublicHttpUtils and closes the screen.
     */
    @Override
    public void shareSuccess() {
        ToastUtils.showToast("分享成功");
        PublicHttpUtils.addShare(messageId, 3);
        finish();
    }

    /**
     * Resets the picker's time to one minute past now on every opening, then shows the dialog.
     */
    private void showPickTime() {
        if (datePick == null) {
            datePick = new CustomDatePick(this);
        }
        datePick.setTimeTxt();
        datePick.show();
    }

    /**
     * Wraps an AlertDialog holding a DatePicker and a TimePicker; its confirm button writes the
     * chosen date and time into the outer activity's selectedTime and timeText.
     */
    private class CustomDatePick {

        public Dialog dialog;
        public AlertDialog.Builder builder;
        public DatePicker datePicker;
        public TimePicker timePicker;
        /**
         * Uses the same pattern as the initial value set in initViews, so both sources produce
         * identically formatted text.
         */
        private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        public CustomDatePick(Context context) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_datepicker, null);
            datePicker = (DatePicker) view.findViewById(R.id.datePicker);
            timePicker = (TimePicker) view.findViewById(R.id.timePicker);
            // API levels above 23 use getHour/setMinute, older ones the getCurrent/setCurrent
            // methods, which the confirm listener below uses on every level. The minute is
            // advanced by one, with the hour bumped first when the minute is 59; showPickTime
            // calls setTimeTxt right after construction, which sets both fields again.
            if (Build.VERSION.SDK_INT > 23) {
                if (timePicker.getMinute() > 58) {
                    timePicker.setHour(timePicker.getHour() + 1);
                }
            timePicker.setMinute(timePicker.getMinute()+1);
           } else {
                if (timePicker.getCurrentMinute() > 58) {
                    timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
                }
               timePicker.setCurrentMinute(timePicker.getCurrentMinute()+1);
            }
            builder.setView(view);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Starts from the current instant, so seconds and milliseconds are those of
                    // the moment of confirmation; only year, month, day, hour and minute come from
                    // the pickers. DatePicker months are zero-based like Calendar.MONTH, so no
                    // offset is needed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, datePicker.getYear());
                    calendar.set(Calendar.MONTH, datePicker.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    selectedTime = dateFormat.format(calendar.getTime());
                    timeText.setText(dateFormat.format(calendar.getTime()));
                    dialogInterface.dismiss();
                }
            });
        }

        /**
         * Sets the time picker to now plus one minute, wrapping both fields: at 14:59 the hour
         * becomes 15 and the minute (59+1)%60 = 0, and at 23:59 both wrap to 00:00. The date
         * picker is not touched here.
         */
        public void setTimeTxt() {
            Calendar calendar = Calendar.getInstance();
            if (Build.VERSION.SDK_INT > 23) {
                if(calendar.get(Calendar.MINUTE)>58){
                    timePicker.setHour((calendar.get(Calendar.HOUR_OF_DAY)+1)%24);
                }else{
                timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));}
                timePicker.setMinute((calendar.get(Calendar.MINUTE)+1)%60);

            } else {
                if(calendar.get(Calendar.MINUTE)>58){
                    timePicker.setCurrentHour((calendar.get(Calendar.HOUR_OF_DAY)+1)%24);
                }else{
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));}
                timePicker.setCurrentMinute((calendar.get(Calendar.MINUTE)+1)%60);
            }
        }

        /**
         * The AlertDialog is built on the first call and shown again on later calls.
         */
        void show() {
            if (dialog == null) {
                dialog = builder.create();
                dialog.show();
            } else {
                dialog.show();
            }
        }
    }
}
