/*
 * Shows the signed-in user's profile: role label, name, avatar and class list, loaded through the
 * presenter with the stored mobile, school id and mapped role. For stored types 0 and 1, class
 * rows get a swipe delete action that removes the class on the server and then from two parallel
 * lists. Changing the avatar goes dialog, then gallery or camera, then system crop, then display
 * and upload, and the returned URL is kept in faceUrl. The OK menu item sends faceUrl and the
 * name, and it saves them locally and closes the screen only when the server reports success.
 */
package torvonia.com.net.easynotifies.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;
import com.share.mvpsdk.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.contract.CheckInfoContract;
import torvonia.com.net.easynotifies.presenter.CheckInfoPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.util.UploadFiles;
import torvonia.com.net.easynotifies.util.Utils;

/**
 * @desc 个人中心，用于展示用户的基本信息
 */

public class UserInfoActivity extends CenterTitleActivity<CheckInfoContract.CheckInfoPresenter, CheckInfoContract.CheckInfoModel>
        implements View.OnClickListener, CheckInfoContract.CheckInfoView {
    RoundedImageView avatarView;
    TextView nameView;
    TextView typeView;
    TextView relationView;
    LinearLayout relationLayout;
    MyAdapter adapter;
    /**
     * Mapped from the stored type: 0 or 1 becomes 1 (teacher), while 2 and 3 stay as they are. Any
     * other stored value leaves the field at 0, and that 0 is what getUserInfo receives.
     */
    int userType;
    SwipeMenuRecyclerView recyclerView;
    /**
     * Holds the camera output Uri first, or the picked gallery Uri, and cropPhoto then overwrites
     * it with the crop target that RETURN_CROP reads.
     */
    Uri imageUri;
    /**
     * Parallel to classIds: index i in both lists describes the same class. Swipe delete depends
     * on that pairing to find the id of a row.
     */
    List<String> classNames = new ArrayList<>();
    /**
     * Filled only when userType is 1, so for students and parents this list stays empty.
     */
    List<Integer> classIds = new ArrayList<>();
    /**
     * Starts from the stored face URL. It is replaced only after a successful upload, and the OK
     * menu item submits whatever it holds.
     */
    String faceUrl = MyApp.instance.getface();
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to
     * continue the capture, pick and crop chain.
     */
    private static final int RETURN_CROP = 3;
    private static final int REQUESTCODE_GALLERY = 1;
    private static final int REQUESTCODE_CAMERA = 2;


    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return new CheckInfoPresenter();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("个人中心");
        avatarView = (RoundedImageView) findViewById(R.id.head_img);
        relationLayout = (LinearLayout) findViewById(R.id.relation_layout);
        nameView = (TextView) findViewById(R.id.tv_name);
        typeView = (TextView) findViewById(R.id.tv_shenfen);
        relationView = (TextView) findViewById(R.id.tv_relation);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        if (MyApp.instance.getUserType() == 1 || MyApp.instance.getUserType() == 0) {
            //若是老师或者负责人，则能长按滑动删除所属班级
            recyclerView.setSwipeMenuCreator(swipeMenuCreator);
            // The swipe menu and its listener are attached only for stored user types 0 and 1.
            // Other roles see a plain list.
            recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyAdapter();
        // classNames is still empty here. Rows appear after showInfo fills the list and calls
        // addAll again.
        adapter.addAll(classNames);
        recyclerView.setAdapter(adapter);
        if (MyApp.instance.getUserType() == 0 || MyApp.instance.getUserType() == 1) {
            typeView.setText("教师");
            userType = 1;
        } else if (MyApp.instance.getUserType() == 2) {
            typeView.setText("学生");
            userType = 2;
        } else if (MyApp.instance.getUserType() == 3) {
            typeView.setText("家长");
            userType = 3;
        }
        avatarView.setOnClickListener(this);
        // Falls back to the bundled placeholder drawable when no face URL is stored.
        if (TextUtils.isEmpty(MyApp.instance.getface())) {
            Glide.with(this)
                    .load(R.drawable.ic_avater)
                    .into(avatarView);
        } else {
            Glide.with(this)
                    .load(MyApp.instance.getface())
                    .into(avatarView);
        }

        // Integer.parseInt throws NumberFormatException if the stored school id is null or not
        // numeric.
        presenter.getUserInfo(MyApp.instance.getMobile(), Integer.parseInt(MyApp.instance.getSchoolId()), userType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    //长按滑动删除所带班级
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Builds a single full-height red delete item in the right-side menu of every row.
            rightMenu.setOrientation(LinearLayoutManager.VERTICAL);

            SwipeMenuItem deleteItem = new SwipeMenuItem(UserInfoActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("删除")
                    .setTextColor(-1)
                    .setWidth(100)
                    .setHeight(-1)
                    .setWeight(1);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeMenuBridge) {
            // The menu is closed before the action runs, so the row slides back whether or not the
            // delete succeeds.
            swipeMenuBridge.closeMenu();

            int direction = swipeMenuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = swipeMenuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = swipeMenuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the first item of the right menu triggers a delete, and that item is the only
            // one created.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                // The server id comes from classIds at the row's adapter position, which relies on
                // classIds being filled in step with classNames.
                PublicHttpUtils.deleteClassByTeacher(classIds.get(adapterPosition), new PublicHttpUtils.XSTHttpResultCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, String msg, JsonObject objResult, int pagecount) {
                        if (isSuccess) {
                            // Both lists lose the same index only after the server reports
                            // success, which keeps them aligned. addAll then resubmits the
                            // shortened list to the adapter.
                            classNames.remove(adapterPosition);
                            classIds.remove(adapterPosition);
                            adapter.addAll(classNames);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            showTypeDialog();
        }
    }

    @Override
    public void certificateUser(JsonObject jsonObject) {

    }

    @Override
    public void showInfo(JsonObject jsonObject) {
        // Hidden by default and shown again below only for parents (userType 3).
        relationLayout.setVisibility(View.GONE);
        if (jsonObject.get("data").getAsJsonArray().size() != 0) {
            JsonArray classNameArray, classIdArray = null;
            // Each element overwrites the name, so the last element's name is the one shown. Class
            // and relation data come only from element 0.
            for (int i = 0; i < jsonObject.get("data").getAsJsonArray().size(); i++) {
                nameView.setFocusable(false);//取消编辑功能
                nameView.setFocusableInTouchMode(false);
                nameView.setText(jsonObject.get("data").getAsJsonArray().get(i).getAsJsonObject().get("name").getAsString() + "");
            }
            classNameArray = jsonObject.get("data").getAsJsonArray().get(0).getAsJsonObject().get("className").getAsJsonArray();
            if (userType == 3) {
                relationLayout.setVisibility(View.VISIBLE);
                // Reads the key "realation" exactly as spelled, which is how the response supplies
                // it.
                relationView.setText(jsonObject.get("data").getAsJsonArray().get(0).getAsJsonObject().get("realation").getAsString());
            }
            if (userType == 1) {
                // Ids are read only for teachers, because only teachers can delete classes through
                // the swipe menu.
                classIdArray = jsonObject.get("data").getAsJsonArray().get(0).getAsJsonObject().get("classId").getAsJsonArray();
            }
            if (classNameArray != null && classNameArray.size() >0) {
                for (int i = 0; i < classNameArray.size(); i++) {
                    classNames.add(classNameArray.get(i).getAsString());
                    if (userType == 1) {
                        // Index i of classId pairs with index i of className, which keeps the
                        // parallel lists aligned for swipe delete.
                        classIds.add(classIdArray.get(i).getAsInt());
                    }
                }
                // New names are appended to classNames, so a second showInfo call would add
                // duplicates after the earlier entries.
                adapter.addAll(classNames);
            }
        }
    }

    /**
     * 设置头像的弹出框
     */
    private void showTypeDialog() {
        // One dialog offers gallery or camera, and each choice dismisses it whether or not
        // permission is granted.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View contentView = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) contentView.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) contentView.findViewById(R.id.tv_select_camera);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The gallery is opened only if storage write permission is already granted.
                // Otherwise the user is told to grant it in settings, and no runtime request is
                // made.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);//使用系统相册
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUESTCODE_GALLERY);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    ToastUtils.showToast("您未授权该应用使用外部存储，请先前往设置授予权限");
                }
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The camera likewise opens only with camera permission already granted, and no
                // runtime request is made.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    ToastUtils.showToast("您未授权该应用使用Camera，请先前往设置授予权限");
                }
            }
        });
        dialog.setView(contentView);
        dialog.show();
    }

    /**
     * 打开相机,设置它的回调,并且将SD卡图片的URi告诉相机不然会出现兼容性问题
     */
    private void openCamera() {
        // A fixed file name in the external cache means each capture overwrites the previous one.
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        Utils.checkFile(outputImage);
        // From Android 7.0 the Uri comes from FileProvider under the app's authority. Older
        // versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0 需通过FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(UserInfoActivity.this, "torvonia.com.net.easynotifies", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUESTCODE_CAMERA);//这个是拍照的回调函数
    }

    /**
     * 头像修改的选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageUri keeps whatever value it had.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_CAMERA:
                // The camera writes to the Uri set in openCamera, so the result intent's data is
                // not read.
                cropPhoto(imageUri);
                break;//相机自拍图片的返回结果
            case REQUESTCODE_GALLERY:
                try {
                    // The picked image's Uri comes from the result intent. Any exception here is
                    // only printed, and no crop starts.
                    imageUri = data.getData();
                    cropPhoto(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;//系统相册的图片选择结果
            case RETURN_CROP:
                try {
                    // imageUri now points at Crop.jpg, because cropPhoto replaced it before
                    // launching the crop.
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    //将裁剪后的图片展示出来，并上传给服务器
                    avatarView.setImageBitmap(bitmap);
                    //完成修改并上传服务器
                    File head = Utils.uriToFile(imageUri, getApplicationContext());
                    // The upload runs with a callback. faceUrl changes only on success, to element
                    // 0 of the returned data array, so tapping OK before the callback still sends
                    // the old URL.
                    UploadFiles.uploadImgs(head, new UploadFiles.XSTHttpResultCallBack() {
                        @Override
                        public void onResult(boolean isSuccess, String msg, JsonObject objResult, int pagecount) {
                            if (isSuccess) {
                                Log.e("devtag2", objResult.toString());
                                faceUrl = objResult.get("data").getAsJsonArray().get(0).getAsString();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 系统的图片方式裁剪图片
     */
    private void cropPhoto(Uri uri) {
        // The crop output goes to a separate Crop.jpg file Uri, while the source stays in the uri
        // parameter. Overwriting imageUri is what lets RETURN_CROP find the result.
        imageUri = Uri.fromFile(new File(getExternalCacheDir(), "Crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        //若是FileProvider的方式获取的图片uri,则还要赋予URi读写权限
        intent.setDataAndType(uri, "image/*");
        // Read and write grants let the crop activity open a FileProvider source Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0 需赋予Uri读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //是否裁剪
        intent.putExtra("crop", "true");
        //裁剪后的宽高比是1:1
        intent.putExtra("scale", true);
        // A 1:1 aspect ratio with 300 by 300 output gives a square avatar. return-data false, set
        // after this, means the image comes back in the EXTRA_OUTPUT file, not in the result
        // intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        //是否返回数据
        intent.putExtra("return-data", false);
        //若不为null,则裁剪后的图片会保存在此处
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        //裁剪后的图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RETURN_CROP);

    }

    /**
     * Binds each class name to a gray text row. The adapter's list is replaced through addAll
     * whenever classNames changes.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<String> {
        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.iten_txt, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends BaseRecyclerViewHolder<String> {
            TextView nameView;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.className);
                nameView.setTextColor(getResources().getColor(R.color.gray));
            }

            @Override
            public void onBindViewHolder(String s, int position) {
                nameView.setText(s);
            }
        }
    }


    /**
     * toobar的动作上优先加载菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the OK action that onOptionsItemSelected handles as the submit.
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {//点击回退按钮关闭当前页面
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_ok) {//点击确定按钮提交头像和姓名
            // Sends the current faceUrl and the name text. The name field is made non-focusable in
            // showInfo, so in practice the server-loaded name is resent.
            PublicHttpUtils.updateFace(faceUrl, nameView.getText().toString(), new PublicHttpUtils.XSTHttpResultCallBack() {
                @Override
                public void onResult(boolean isSuccess, String msg, JsonObject objResult, int pagecount) {
                    if (isSuccess) {
                        // Local face and name are updated only after the server confirms, and only
                        // then does the screen close.
                        MyApp.instance.setface(faceUrl);
                        MyApp.instance.setUserName(nameView.getText().toString());
                        finish();
                    }
                }
            });
        }
        // Every item other than home reaches the superclass, action_ok included, after its request
        // has been started.
        return super.onOptionsItemSelected(item);
    }
}
