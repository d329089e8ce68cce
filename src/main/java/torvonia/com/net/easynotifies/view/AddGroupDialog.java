/*
 * Shows a dialog with a name field and three radio choices. On confirm, it passes the trimmed name
 * and the chosen level (0 teacher, 1 student, 2 parent) to the caller's OnCreateGroup.
 */
package torvonia.com.net.easynotifies.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.share.mvpsdk.utils.ToastUtils;

/**
 * 新建分组：输入分组名，选择教师、学生或家长分组（level 0、1、2）
 */
public class AddGroupDialog {

    public interface OnCreateGroup {
        void createGroup(String groupName, int level);
    }

    private static final String[] LEVELS = {"教师分组", "学生分组", "家长分组"};
    private final Activity activity;
    private final OnCreateGroup onCreateGroup;

    public AddGroupDialog(Activity activity, OnCreateGroup onCreateGroup) {
        this.activity = activity;
        this.onCreateGroup = onCreateGroup;
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for the current screen density.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("请输入分组名称");
        content.addView(nameEdit);
        final RadioGroup levels = new RadioGroup(activity);
        for (int i = 0; i < LEVELS.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Ids are index + 1, so they run 1 to 3 and stay positive. The confirm handler
            // subtracts 1 to get the level back, so the third button gives level 2.
            button.setId(i + 1);
            button.setText(LEVELS[i]);
            levels.addView(button);
        }
        // Id 1 is the first choice, so the teacher level is preselected and some level is always
        // checked.
        levels.check(1);
        content.addView(levels);
        new AlertDialog.Builder(activity)
                .setTitle("新建分组")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        // A blank name shows a toast and skips the callback; the dialog still
                        // closes, because AlertDialog buttons dismiss it.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast("分组名称不能为空");
                            return;
                        }
                        onCreateGroup.createGroup(name, levels.getCheckedRadioButtonId() - 1);
                    }
                })
                .show();
    }
}
