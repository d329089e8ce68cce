/*
 * Lets a screen pick images and get back local file paths. selectPictures starts PickerActivity
 * for result with REQUEST_CODE. PickerActivity opens the system content chooser, turns each chosen
 * Uri into a file path through Utils.uriToFile, and returns the list under EXTRA_RESULT. The type
 * and the maximum count pass between the two through the extras below.
 */
package torvonia.com.net.easynotifies.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 选择图片：结果以 requestCode 1002 返回，select_result 为本地图片路径列表
 */
public class SelectPictureUtils {

    public static final int REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_MAX = "maxCount";

    /**
     * @param type     0 单选，1 多选
     * @param maxCount 最多可选张数
     */
    public static void selectPictures(Activity activity, int type, int maxCount) {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MAX, maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 打开系统相册，返回选中图片的本地路径（没有路径的复制到缓存目录）
     */
    public static class PickerActivity extends Activity {

        private static final int PICK = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The chooser is launched only on first creation, so a recreated activity waits for
            // the pending result instead of opening a second chooser.
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // Only type 1 allows multiple selection. Any other value, including a missing
                // extra, selects one image.
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_TYPE, 0) == 1);
                startActivityForResult(Intent.createChooser(pick, "选择图片"), PICK);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ArrayList<String> paths = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                // A missing maximum allows one image.
                int max = getIntent().getIntExtra(EXTRA_MAX, 1);
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // The loop stops once max paths are collected. A Uri that fails to convert
                    // adds nothing, so a later item can still fill the slot. For example, with max
                    // 3 and the second of five items failing, items 1, 3 and 4 are returned.
                    for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                        addPath(clip.getItemAt(i).getUri(), paths);
                    }
                } else if (data.getData() != null) {
                    addPath(data.getData(), paths);
                }
            }
            // Cancelling, receiving no data, or having every conversion fail all report
            // RESULT_CANCELED to the caller.
            if (paths.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
            }
            // finish always runs, so this screen closes whatever the result.
            finish();
        }

        private void addPath(Uri uri, ArrayList<String> paths) {
            try {
                // Failures are printed and skipped, so one bad Uri does not cancel the whole
                // selection.
                paths.add(Utils.uriToFile(uri, this).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
