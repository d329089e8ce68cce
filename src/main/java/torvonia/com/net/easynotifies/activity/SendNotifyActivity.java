/*
 * Screen for composing and sending a notice in one of three forms, chosen by the "temp" extra:
 * text (0), captioned pictures (1) or recorded voice clips (2). Pictures and voice clips are
 * uploaded as soon as they are picked or recorded. Their URLs are kept in maps keyed by file path
 * or by row view until sendNotice builds the JSON payload from them. Recipients come back from a
 * contact picker in onActivityResult, where the group type decides whether user ids, group ids or
 * whole-structure flags are sent, and group choices are expanded to their leaf groups by getEndId.
 * A popup lists templates fetched through the presenter and applies the chosen one's title image,
 * background and text. After a successful send, showShare hands the share link, title and summary
 * back to the caller and closes the screen.
 */
package torvonia.com.net.easynotifies.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewAdapter;
import com.share.mvpsdk.base.adapter.BaseRecyclerViewHolder;
import com.share.mvpsdk.utils.ToastUtils;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.bean.ModelBean;
import torvonia.com.net.easynotifies.bean.ModelListBean;
import torvonia.com.net.easynotifies.contract.SendNotifyContract;
import torvonia.com.net.easynotifies.model.XSTContact;
import torvonia.com.net.easynotifies.model.XSTContactGroup;
import torvonia.com.net.easynotifies.presenter.SendNotifyPresenter;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.util.SelectPictureUtils;
import torvonia.com.net.easynotifies.util.UploadFiles;
import torvonia.com.net.easynotifies.view.MyAudioRecorder;

public class SendNotifyActivity extends CenterTitleActivity<SendNotifyContract.SendNotifyPresenter, SendNotifyContract.ISendNotifyModel> implements View.OnClickListener, OnPlayListener, IAudioRecordCallback, SendNotifyContract.ISendNotifyView{
    /**
     * Held in a static field and rebuilt by initPopupWindow on every initViews; onClick,
     * RefreshBackgroud and the cancel button all act on whichever instance is current.
     */
    static PopupWindow popupWindow;
    TextView teacherTab,usualTab,cancelButton,textNumView,personNamesText,sendButton,useModelButton,parentTab;
    /**
     * Template categories shown in the popup. A tab press swaps in a fresh list, selectModel
     * refills it, and each template's click handler scans all of it to clear the previous
     * selection.
     */
    List<ModelListBean> modelList;
    LinearLayout topLayout;
    NestedScrollView picScroll,voiceScroll;
    LinearLayout picContainer,textContainer,mainLayout,icTestLayout,voiceContainer;
    LinearLayout personsLayout;
    EditText contentEdit,titleEdit;
    TextView signNameText,titleCountText;
    ImageView addImage,addPicButton,personImage,addMorePicButton,addVoiceButton,selectPersonButton,addVoiceIcon,picChooseIcon,takePhotoIcon,titleImage;
    RecyclerView modelRecycler;
    CheckBox checkBox;
    /**
     * Template last tapped in the popup. It stays null until then, in which case the use button
     * does nothing and sendNotice sends template id 1.
     */
    ModelBean selectedModel;
    List<String> selectedPicPaths;
    private File mAudioFile;
    private RecordType mRecordType;
    /**
     * Local recording for each voice row, read by that row's play button; the entry is removed
     * when the row is deleted.
     */
    private HashMap<View,File> mAudioFileSet = new HashMap<>();
    /**
     * Uploaded URL for each voice row, written only when the upload reports success; sendNotice
     * reads it for voice notices.
     */
    private HashMap<View,String> mAudioFileUrl = new HashMap<>();
    /**
     * Voice rows whose upload succeeded, in the order the uploads finished. This list, not the
     * container, decides which clips sendNotice includes, and deleting a row removes it here too.
     */
    List<View> voiceViews = new ArrayList<>();
    private DataSource dataSource = new DataSource();
    /**
     * Ticks every 250 ms across MAX_AUDIO seconds to update the remaining-time hint; it is
     * cancelled and replaced on each new recording.
     */
    private CountDownTimer mCountDownTimer;
    MyAudioRecorder audioRecorder;
    AudioPlayer audioPlayer;


    private View mRecordProgress;
    private TextView mProgressText;
    ProgressDialog loadingDialog,sendingDialog;
    MyAdapter adapter;
    String noticeTitle;
    String shareContent;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Last playback position reported by onPlaying, in ms. onPrepared seeks to it when it is
     * non-zero; completion, interruption and errors reset it to 0.
     */
    private long mAudioProgress = 0;
//通知信息相关数据
    int sendFlag = 0,groupType,isOrgStructure,isAdminClass;
    /**
     * onActivityResult reads this to choose the upload path for a picker result, so it must be set
     * before the picker is launched.
     */
    int picMode = 1;  //1为正文单张图，-1为缩略小图（多张）
    String singlePicUrl = "";  //正文单张图地址
    /**
     * Uploaded URL for each extra picture, keyed by local path. Each picture row carries the same
     * path as its tag, which is how sendNotice finds the URL; a row whose upload has not succeeded
     * has no entry.
     */
    HashMap<String,String> picUrlMap = new HashMap<>();
    /**
     * Extra picture rows in the order they were added by onSelectResult; sendNotice walks this
     * list to build the picture array.
     */
    List<View> picViews = new ArrayList<>();
    private int mAudioPlayType = AudioManager.STREAM_MUSIC;
    /**
     * 0 by default and 1 for user type 3; the template button passes it as the category to
     * request, so parents start on the parent category.
     */
    int userType = 0;
    /**
     * Notice form from the "temp" extra: 0 text, 1 pictures, 2 voice. It sets which panels are
     * visible, what RefreshBackgroud changes and which payload sendNotice builds.
     */
    int displayType;
    int multiPicType = 1;  //多图选择
    int singlePicType = 0; //单图选择
    ShareAction shareAction = new ShareAction(this);
    /**
     * voiceCount tracks the rows currently in the voice container: addOneVoice raises it (the
     * first row included) and delete lowers it, and the add button stops at 6. roleType is read
     * from the contact picker reply.
     */
    int voiceCount = 0,roleType; //语音数量
    private static final int MAX_AUDIO = 20; //最大录制时长为20s
    /**
     * Extra pictures added so far: raised by the number each picker call returns and lowered by
     * one on each confirmed delete.
     */
    private int selectPicCounts = 0; //选择图片计数
    /**
     * Result buffer for getEndId; each level of the recursion overwrites it, and the caller reads
     * it as the final list.
     */
    List<String> endIds = new ArrayList<>();
    /**
     * Shared by the swipe listeners of every voice and picture row. Both the text field and the
     * scroll view of a row record the down point, and the scroll view compares the move point
     * against it.
     */
    float touchDownX = 0;
    float touchMoveX = 0;
    float touchDownY = 0;
    float touchMoveY = 0;



    /**
     * Both start as empty arrays and are filled by the contact picker. Depending on group type,
     * either may be set to null before being sent unchanged in sendNotice.
     */
    String[] selectedUserIds = new String[0],selectedGroupIds = new String[0];
    public static int SHARERESULT = 1;


    /**
     * Starts this screen for a result under request code SHARERESULT. temp becomes displayType (0
     * text, 1 pictures, 2 voice), and the caller gets back the extras built in showShare.
     */
    public static void getInstance(Activity activity,int temp){
        Intent intent = new Intent(activity,SendNotifyActivity.class);
        intent.putExtra("temp",temp);
        activity.startActivityForResult(intent,SHARERESULT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_notify;
    }

    @Override
    protected void initViews(Bundle viewState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("");
        displayType = getIntent().getIntExtra("temp",0);
        modelList = new ArrayList<>();
        addImage = (ImageView) findViewById(R.id.img_add);
        textNumView = (TextView) findViewById(R.id.textNum);
        personsLayout = (LinearLayout) findViewById(R.id.persons_layout);
        signNameText = (TextView) findViewById(R.id.setName);
        // User type 3 is treated as a parent: the signature shows the user's name with a parent
        // suffix, and userType 1 makes the template request start on the parent category.
        if (MyApp.instance.getUserType() == 3) {
            signNameText.setText("——" + MyApp.instance.getUserName() + "家长");
            userType = 1; //家长身份
        }
        titleCountText = (TextView) findViewById(R.id.tv_textNum);
        icTestLayout = (LinearLayout) findViewById(R.id.ic_test);
        // The header block height is two fifths of the screen width, with the division done first:
        // a 1080 px wide screen gives (1080/5)*2 = 432 px.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        icTestLayout.getLayoutParams().height = (width/5)*2;

        // The body counter is shown again below only for text notices.
        textNumView.setVisibility(View.GONE);
        titleEdit = (EditText) findViewById(R.id.et_first);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows the current length next to the stated 36-character limit.
                titleCountText.setText(s.length()+"/限36个字符");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addPicButton = (ImageView) findViewById(R.id.select_model);
        personNamesText = (TextView) findViewById(R.id.person_names);
        sendButton = (TextView) findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        addImage.setOnClickListener(this);
        personImage = (ImageView) findViewById(R.id.img_person);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        voiceContainer = (LinearLayout) findViewById(R.id.voice_linear);
        mRecordProgress = findViewById(R.id.progressBar);
        mProgressText = (TextView) findViewById(R.id.progressText);
        mRecordProgress.setVisibility(View.GONE);
        addVoiceButton = (ImageView) findViewById(R.id.addVoice);
        contentEdit = (EditText) findViewById(R.id.edit_text);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the body length next to the stated 560-character limit.
                textNumView.setText(s.length()+"/限560个字符");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleImage = (ImageView) findViewById(R.id.tv_title);
        textContainer = (LinearLayout) findViewById(R.id.wenzi_layout);
        picScroll = (NestedScrollView) findViewById(R.id.pic_layout);
        voiceScroll = (NestedScrollView) findViewById(R.id.voice_layout);
        // The first voice row is added only once the container has been laid out, because
        // addOneVoice sizes each row to the container's width, which reads 0 before layout. The
        // listener removes itself, so this runs once.
        voiceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addOneVoice();
                voiceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        selectPersonButton = (ImageView) findViewById(R.id.select_person);
        addVoiceIcon = (ImageView) findViewById(R.id.add_voice);
        picChooseIcon = (ImageView) findViewById(R.id.pic_choose);
        takePhotoIcon = (ImageView) findViewById(R.id.takephoto);

        addVoiceIcon.setOnClickListener(this);
        picChooseIcon.setOnClickListener(this);
        takePhotoIcon.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.chekBox);
        // sendFlag follows the check state, so any later uncheck also resets it to 0.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    sendFlag = 1;
                }else{
                    sendFlag = 0;
                }
            }
        });
        // A click toggles the box before this listener runs. When getIsFree() returns 0, the box
        // is unchecked again with an upgrade toast, and the change listener above then puts
        // sendFlag back to 0.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MyApp.instance.getIsFree() == 0){
                    ToastUtils.showToast("需要升级为收费版才能使用");
                    checkBox.setChecked(false);
                }
            }
        });
        selectPersonButton.setOnClickListener(this);
        addVoiceButton.setOnClickListener(this);

        // Shows only the panel for the chosen form; for any other value the layout's default
        // visibility stays.
        if (displayType == 0) {
            textNumView.setVisibility(View.VISIBLE);
            textContainer.setVisibility(View.VISIBLE);
            picScroll.setVisibility(View.GONE);
            voiceScroll.setVisibility(View.GONE);
        } else if (displayType == 1) {
            textContainer.setVisibility(View.GONE);
            voiceScroll.setVisibility(View.GONE);
            picScroll.setVisibility(View.VISIBLE);
        } else if (displayType == 2) {
            textContainer.setVisibility(View.GONE);
            voiceScroll.setVisibility(View.VISIBLE);
            picScroll.setVisibility(View.GONE);
        }
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setOnPlayListener(this);
        // The recorder writes AAC, stops at MAX_AUDIO seconds and reports every stage to this
        // activity through the IAudioRecordCallback methods below.
        audioRecorder = new MyAudioRecorder(this, RecordType.AAC, MAX_AUDIO, this);
        picContainer = (LinearLayout) findViewById(R.id.pic_linear);
        addMorePicButton = (ImageView) findViewById(R.id.addPic);
        addMorePicButton.setOnClickListener(this);

        // Shows the first non-empty signature returned by the server. A data field that prints as
        // null shows the placeholder signature, which sendNotice later sends as an empty name. On
        // failure the text set above stays.
        PublicHttpUtils.getTeacherSign(new PublicHttpUtils.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, String message, JsonObject node, int status) {
                if(isSuccess){
                    if(!"null".equals(node.get("data").toString())){
                        for(int i=0;i<node.get("data").getAsJsonArray().size();i++){
                            if(!TextUtils.isEmpty(node.get("data").getAsJsonArray().get(i).getAsString())){
                                signNameText.setText("——"+node.get("data").getAsJsonArray().get(i).getAsString());
                                break;
                            }
                        }
                    }else{
                        signNameText.setText("——署名");
                    }
                }
            }
        });
        signNameText.setOnClickListener(this);
        initPopupWindow();
    }

    /**
     * Builds the template picker at four fifths of the screen width and three quarters of its
     * height, each divided before multiplying: 1080×1920 gives 864×1440. Its tabs and its use and
     * cancel buttons go through onClick, and dismissing it returns the window to full opacity.
     */
    private void initPopupWindow() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int popupWidth = width/5*4;
        int height = manager.getDefaultDisplay().getHeight();
        int popupHeight = height/4*3;
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.selectmode_popuwindow,null);
        modelRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_model);
        parentTab = (TextView) view.findViewById(R.id.tv_parent);
        teacherTab = (TextView) view.findViewById(R.id.tv_teacher);
        usualTab = (TextView) view.findViewById(R.id.tv_usual);

        parentTab.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
        usualTab.setOnClickListener(this);

        useModelButton = (TextView) view.findViewById(R.id.useModel);
        useModelButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
//默认显示老师的
        initTv();
        teacherTab.setBackgroundResource(R.drawable.bottom_blue);
        // For user type 3 the parent tab is highlighted instead of the teacher tab, matching the
        // parent category that userType requests.
        if(MyApp.instance.getUserType() == 3){
            teacherTab.setTextColor(Color.GRAY);
            parentTab.setBackgroundResource(R.drawable.bottom_blue);
            teacherTab.setBackgroundResource(R.color.white);
        }

        // The adapter draws from modelList, which selectModel fills once the presenter answers.
        adapter = new MyAdapter();
        modelRecycler.setItemAnimator(new DefaultItemAnimator());
        modelRecycler.setLayoutManager(new LinearLayoutManager(this));
        modelRecycler.setAdapter(adapter);

        popupWindow.setContentView(view);
        popupWindow.setHeight(popupHeight);
        popupWindow.setWidth(popupWidth);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void initTv() {
        parentTab.setBackgroundResource(R.color.white);
        teacherTab.setBackgroundResource(R.color.white);
        usualTab.setBackgroundResource(R.color.white);
    }

    @Override
    public void onClick(View view) {
 //选择模板
        if(view == addPicButton){
            // The loading dialog is closed in selectModel when templates arrive. While the popup
            // is showing, the window is dimmed to half opacity. getSchoolId must parse as an int,
            // or parseInt throws here and in the tab branches.
            loadingDialog = ProgressDialog.show(this,"","加载中……");
            loadingDialog.setCanceledOnTouchOutside(true);
            presenter.getTemplateList(userType,Integer.parseInt(MyApp.instance.getSchoolId()));
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(mainLayout, Gravity.CENTER,0,0);

        }else if(view == useModelButton){
            // Applies the template only if one has been tapped; RefreshBackgroud also dismisses
            // the popup.
            if(selectedModel != null){
                RefreshBackgroud(selectedModel);
            }
        }else if(view == cancelButton){
            popupWindow.dismiss();
        }else if(view == sendButton){
            sendNotice(displayType);
        }else if(view == addMorePicButton){
            picMode = -1;  //多图
            // At most five extra pictures: with 2 already added the picker allows 5 - 2 = 3 more,
            // and once the count reaches 5 the request is refused with a toast.
            if(selectPicCounts<=4) {
                SelectPictureUtils.selectPictures(this, multiPicType, 5 - selectPicCounts);
            }else{
                ToastUtils.showToast("最多只能选六张图");
            }
        }else if(view == teacherTab){
            // User type 3 cannot open the teacher category.
            if(MyApp.instance.getUserType() == 3){
                Toast.makeText(SendNotifyActivity.this,"您暂无权使用",Toast.LENGTH_SHORT).show();
            }else{
            // Each tab clears all highlights, marks itself, swaps in a fresh list and requests its
            // category: 0 teacher, 1 parent, 2 usual. selectModel fills the list when the reply
            // arrives.
            modelList = new ArrayList<>();
            initTv();
            teacherTab.setBackgroundResource(R.drawable.bottom_blue);
            presenter.getTemplateList(0,Integer.parseInt(MyApp.instance.getSchoolId()));
            }
        }else if(view == parentTab){
            initTv();
            parentTab.setBackgroundResource(R.drawable.bottom_blue);
            modelList = new ArrayList<>();
            presenter.getTemplateList(1,Integer.parseInt(MyApp.instance.getSchoolId()));

        }else if(view == usualTab){
            initTv();
            usualTab.setBackgroundResource(R.drawable.bottom_blue);
            modelList = new ArrayList<>();
            presenter.getTemplateList(2,Integer.parseInt(MyApp.instance.getSchoolId()));
        }else if(view == addVoiceButton){
            // The cap counts rows that are still present, so deleting a row frees a slot.
            if(voiceCount<6){
            addOneVoice();
            }else{
                ToastUtils.showToast("最多只能添加6条语音信息");
            }
        }else if(view == selectPersonButton){
            // onActivityResult reads the recipient selection from a reply with request and result
            // code 1.
            OrgeniztionActivity.getInstance(this,0,0,OrgeniztionActivity.SELECT_CONTRACT_TYPE);
        }else if(view == addImage){
            // Single body picture: picMode 1 sends the picker result to the preview-and-upload
            // branch of onActivityResult.
            picMode = 1;
            SelectPictureUtils.selectPictures(this,singlePicType,1);
        }else if(view == signNameText){
            // The chosen signature comes back through the request-code-10 branch of
            // onActivityResult.
            SelectNameActivity.getInstance(this);
        }

    }

    /**
     * 添加语音模块
     */
    private void addOneVoice() {
        // Builds one voice row: a caption limited to its max line count, a delete button revealed
        // by swiping, a hold-to-record button, and a play button that replaces the record button
        // once a clip is recorded. The count goes up before the row is built, so the cap in
        // onClick already sees it.
        voiceCount++;
        final View view = LayoutInflater.from(this).inflate(R.layout.item_voice_list, null);
        final EditText voiceEdit = (EditText) view.findViewById(R.id.et_voice);
        voiceEdit.addTextChangedListener(new TextWatcher() {
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int displayLine = voiceEdit.getLineCount();
                if (displayLine > voiceEdit.getMaxLines()) {
                    voiceEdit.setText(lastText);
                    voiceEdit.setSelection(lastText.length());
                } else if (displayLine <= voiceEdit.getMaxLines()) {
                    lastText = s != null ? s.toString() : "";
                }
            }
        });
        // Returning false lets the edit field still handle the touch; this only records the down
        // point for the row's swipe check.
        voiceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                }
                return false;
            }
        });
        final HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.hScrollView);
        LinearLayout voiceLinear = (LinearLayout) view.findViewById(R.id.voice_linear);
        // The row content takes the voice container's width, so the delete button starts just
        // off-screen to the right and appears only after scrolling.
        LinearLayout width = (LinearLayout) findViewById(R.id.voice_linear);
        ViewGroup.LayoutParams params = voiceLinear.getLayoutParams();
        params.width = width.getWidth();
        final LinearLayout voiceButton = (LinearLayout) view.findViewById(R.id.voice_btn);
        final LinearLayout playButton = (LinearLayout) view.findViewById(R.id.play_voice);
        final LinearLayout deleteButton = (LinearLayout) view.findViewById(R.id.delete_layout);
        deleteButton.setVisibility(View.GONE);
        // A drag more than 20 px left of the down point shows delete and scrolls to the end, which
        // is the child's width minus the viewport's; a drag more than 20 px right scrolls back and
        // hides it. Example: down at 300 and move to 270 reveals delete. Returning false keeps the
        // normal scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    int scrollWidth = scrollView.getChildAt(0).getMeasuredWidth()-scrollView.getMeasuredWidth();
                    touchMoveX = motionEvent.getX();
                    touchMoveY = motionEvent.getY();
                    Log.e("touch",touchDownX+"--"+touchMoveX);
                    if (touchDownX - touchMoveX > 20) {
                        deleteButton.setVisibility(View.VISIBLE);
                        scrollView.smoothScrollTo(scrollWidth,0);
                    } else if (touchMoveX - touchDownX > 20) {
                        scrollView.smoothScrollTo(0,0);
                        deleteButton.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // 删除该条语音
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the row from voiceViews leaves its clip out of any later send; the URL
                // saved in mAudioFileUrl is only read through voiceViews.
                voiceContainer.removeView(view);
                mAudioFileSet.remove(view);
                voiceViews.remove(view);
                voiceCount--;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads this row's recording, if there is one, into the single shared player, then
                // toggles: stops if playing, otherwise starts on the music stream.
                if (mAudioFileSet.get(view) != null) {
                    if (audioPlayer != null) {
                        audioPlayer.setDataSource(mAudioFileSet.get(view).getAbsolutePath());
                    }
                }

                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    audioPlayer.start(mAudioPlayType);
                }
            }
        });

        // Press starts recording for this row, and the recorder keeps the row so the callbacks
        // below can update it. Releasing inside the button calls completeRecord(false); moving or
        // releasing outside, which isInside treats as cancelling, calls completeRecord(true), as
        // does any other action such as ACTION_CANCEL. Returning true keeps the follow-up events
        // coming here.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!audioRecorder.isRecording()) {
                        audioRecorder.setView(view);
                        audioRecorder.startRecord();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isInside(v, event.getX(), event.getY()) && audioRecorder.isRecording()) {
                        audioRecorder.completeRecord(false);
                    } else if (!isInside(v, event.getX(), event.getY()) && audioRecorder.isRecording()) {
                        audioRecorder.completeRecord(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isInside(v, event.getX(), event.getY()) && audioRecorder.isRecording()) {
                        audioRecorder.completeRecord(true);
                    }
                } else {
                    audioRecorder.completeRecord(true);
                }
                return true;
            }
        });


        voiceContainer.addView(view);
    }

    /**
     * Uses view-local coordinates with the edges excluded, so a point at x = 0 or x = width counts
     * as outside.
     */
    private boolean isInside(View v, float x, float y) {
        // 是否在view区域内，即是否取消录音
        return x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Closes a template loading dialog that is still open when leaving the screen.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a template loading dialog that is still open when the screen goes to the
        // background.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }



    @Override
    public void onPrepared() {
        Log.e("dddd", "audio onPrepared");
        try {
            // Exceptions from the wake-lock calls in these player callbacks are ignored.
            mWakeLock.acquire();
        } catch (Exception e) {
        }

        // Resumes playback from the last reported position when there is one.
        if (mAudioProgress != 0) {
            audioPlayer.seekTo((int) mAudioProgress);
        }
    }

    @Override
    public void onCompletion() {
        Log.e("dddd", "audio onCompletion");
        try {
            mWakeLock.release();
        } catch (Exception e) {
        }

        // Resets the position so the next play starts from the beginning.
        mAudioProgress = 0;
    }

    @Override
    public void onInterrupt() {
        Log.e("dddd", "audio onInterrupt");
        try {
            mWakeLock.release();
        } catch (Exception e) {
        }

        mAudioProgress = 0;
    }

    @Override
    public void onError(String error) {
        ToastUtils.showToast(error);
        Log.e("dddd", "audio onError" + error);
        try {
            mWakeLock.release();
        } catch (Exception e) {
        }

        mAudioProgress = 0;
    }

    @Override
    public void onPlaying(long curPosition) {
        Log.e("audio onPlaying:", curPosition + "");
        // Saved so that onPrepared can seek back to it.
        mAudioProgress = curPosition;
    }


    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return SendNotifyPresenter.newInstance();
    }

    @Override
    public void selectModel( List<ModelListBean> modelListBeen) {
        loadingDialog.dismiss();
        modelList.clear();
        modelList.addAll(modelListBeen);
        adapter.addAll(modelList);
    }

    /**
     * Returns RESULT_OK with the new notice id, its share link, title and summary, then closes.
     */
    @Override
    public void showShare(int id) {
        // The sending dialog was opened in sendNotice. The link is MyApp.BaseUrl plus the page
        // path with the id as messageid, so id 42 ends in ?messageid=42. noticeTitle comes from
        // the template and shareContent is the summary cut in sendNotice.
        sendingDialog.dismiss();
        ToastUtils.showToast("发送成功");
        Intent intent = new Intent();
        intent.putExtra("url",MyApp.BaseUrl + "Web/Skin/EasyNotice/Modules/EMWap/authorize.html?messageid=" + id);
        intent.putExtra("id",id);
        intent.putExtra("title",noticeTitle);
        intent.putExtra("context",shareContent);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRecordReady() {
        Log.e("voice","ready");
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        Log.d("kamilog", "onRecordStart:" + audioFile.getPath());
        mAudioFile = audioFile;
        mRecordType = recordType;
        dataSource.onStartRecord();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(MAX_AUDIO * 1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                dataSource.onRecordProgress(millisUntilFinished,audioRecorder.getCurrentRecordMaxAmplitude());
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onRecordSuccess(File audioFile, final long duration, RecordType recordType) {
        TextView timeView = (TextView) audioRecorder.getView().findViewById(R.id.voice_time);
        timeView.setText(duration/1000+"″");
        audioRecorder.getView().findViewById(R.id.play_voice).setVisibility(View.VISIBLE);
        audioRecorder.getView().findViewById(R.id.voice_btn).setVisibility(View.GONE);
        mAudioFileSet.put(audioRecorder.getView(),audioFile);
        final View row = audioRecorder.getView();
        UploadFiles.uploadVoices(audioFile, new UploadFiles.XSTHttpResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, String message, JsonObject node, int status) {
                if(isSuccess){
                    row.setTag(duration);
                    voiceViews.add(row);
                    mAudioFileUrl.put(row,node.get("data").getAsJsonArray().get(0).getAsString());
                }
            }
        });
        dataSource.onEndRecord();
        Log.e("voice","success");
    }

    @Override
    public void onRecordFail() {
        // Only hides and stops the indicator; the row keeps its record button, so the user can try
        // again.
        dataSource.onEndRecord();
        Log.e("voice","fail");
    }

    @Override
    public void onRecordCancel() {
        dataSource.onEndRecord();
        Log.e("voice","cancel");
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        Log.e("voice","max");
    onRecordSuccess(mAudioFile, MAX_AUDIO * 1000, mRecordType);
    }

    /**
     * Each item is one category, and its template tiles are rebuilt on every bind, so calling
     * addAll after a selection redraws every check mark.
     */
    public class MyAdapter extends BaseRecyclerViewAdapter<ModelListBean>{


        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SendNotifyActivity.this).inflate(R.layout.item_model_list,parent,false);
            return new MyViewHolder(view);
        }
        /**
         * Templates whose getIsFree() is 0 are drawn fully opaque and can be selected; the rest
         * are drawn at 20% opacity and only show an upgrade toast. Selecting clears the flag on
         * every template in every category first, so at most one stays marked, then rebinds the
         * whole list.
         */
        private void addModels(final ModelBean model, LinearLayout linearLayout) {
            View view = LayoutInflater.from(SendNotifyActivity.this).inflate(R.layout.item_model, null);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
            ImageView showView = (ImageView) view.findViewById(R.id.select_iv);
            if(model.getSelect()){
                showView.setVisibility(View.VISIBLE);
            }else{
                showView.setVisibility(View.GONE);
            }
            if(model.getIsFree() == 0){
                pic.setAlpha(1f);
            }else{
                pic.setAlpha(0.2f);
            }
            titleView.setText(model.getTitle());
            Glide.with(SendNotifyActivity.this)
                    .load(model.getUrl())
                    .into(pic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(model.getIsFree() == 0){
                       for(int i=0;i<modelList.size();i++){
                          for(int j=0;j<modelList.get(i).getTemplates().size();j++){
                              modelList.get(i).getTemplates().get(j).setSelect(false);
                          }
                       }
                       selectedModel = model;
                       model.setSelect(true);
                       adapter.addAll(modelList);
                   }else{
                       ToastUtils.showToast("需要升级为收费版才能使用该模板");
                   }

                }
            });
            linearLayout.addView(view);

        }

        class MyViewHolder extends BaseRecyclerViewHolder<ModelListBean>{
            TextView titleText;
            final LinearLayout modelLayout;
            public MyViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
                modelLayout = (LinearLayout) itemView.findViewById(R.id.model_layout);
            }
            @Override
            public void onBindViewHolder(ModelListBean data, int position) {
                titleText.setText(data.getTitle());
                List<ModelBean> modelBeen = data.getTemplates();
                // Holders are reused, so old tiles are cleared first; without this a rebind would
                // add a second set of tiles.
                modelLayout.removeAllViews();
                for(int i=0;i<modelBeen.size();i++){
                    addModels(modelBeen.get(i),modelLayout);
                }
            }
        }
    }
    /**
     * Sets the alpha of the whole activity window: 0.5 while the popup is open and 1 again on
     * dismiss. FLAG_DIM_BEHIND is added on each call.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //加载背景
    public void RefreshBackgroud(ModelBean item) {
            popupWindow.dismiss();
            Glide.with(this).load(item.getTitleUrl()).into(titleImage);
            if (displayType == 0) {
                contentEdit.setText("　　" + item.getContent());
                contentEdit.setSelection(contentEdit.getText().toString().length());
            }
            noticeTitle = item.getTitle();
            if(TextUtils.isEmpty(noticeTitle) || noticeTitle.equals("null")){
                noticeTitle = "通知";
            }
                // A ViewTarget is used because the image becomes the background of a LinearLayout
                // rather than the source of an ImageView.
                Glide.with(this).load(item.getUrl()).into(new ViewTarget<View, GlideDrawable>(icTestLayout) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        this.view.setBackground(resource.getCurrent());
                    }
                });

            }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picture picker result: picMode, set when the picker was launched, decides between extra
        // captioned pictures and the single body picture.
        if (requestCode == SelectPictureUtils.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedPicPaths = data.getStringArrayListExtra("select_result");
            if (picMode != 1) {
                onSelectResult(selectedPicPaths);
                // The count grows by however many paths came back, which the limit check in
                // onClick then uses.
                selectPicCounts = selectPicCounts+selectedPicPaths.size();
                try {
                    for (int i = 0; i < selectedPicPaths.size(); i++) {
                        final String path = selectedPicPaths.get(i);
                        // Each path is uploaded on its own, and the URL is stored under that path,
                        // which matches the row tag set by onSelectResult.
                        UploadFiles.uploadImgs(new File(selectedPicPaths.get(i)), new UploadFiles.XSTHttpResultCallBack() {
                            @Override
                            public void onResult(boolean isSuccess, String message, JsonObject node, int status) {
                                if(isSuccess){
                                    picUrlMap.put(path,node.get("data").getAsJsonArray().get(0).getAsString());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // Only the first path is used. It is previewed in the add button itself, and a
                // successful upload replaces singlePicUrl.
                Glide.with(this).load(selectedPicPaths.get(0)).into(addImage);
                UploadFiles.uploadImgs(new File(selectedPicPaths.get(0)), new UploadFiles.XSTHttpResultCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, String message, JsonObject node, int status) {
                        if(isSuccess){
                            singlePicUrl = node.get("data").getAsJsonArray().get(0).getAsString();
                        }
                    }
                });
            }

        }else if(requestCode ==1&&resultCode ==1&&data != null){
       // Recipient picker reply: ids, group type and the two whole-structure flags. temp keeps the
       // original group type for the group lookups below.
       selectedUserIds = data.getStringArrayExtra("userIds");
       selectedGroupIds = data.getStringArrayExtra("groupids");
       groupType = data.getIntExtra("groupType",0);
       isOrgStructure = data.getIntExtra("isZuZhiJiaGou",0);
       isAdminClass = data.getIntExtra("isXingZhengBanJi",0);
       roleType = data.getIntExtra("Role_Type",0);
        int temp = groupType;
        //处理数据
            switch (groupType) {
                case 0:
                    if(isOrgStructure == 1){
                        selectedUserIds = null;
                        selectedGroupIds = null;
                        isAdminClass = 0;
                    }else {
                        isAdminClass = 0;
                        isOrgStructure = 0;
                    }
                    break;
                case 1:
                    if (isAdminClass == 1) {
                        selectedUserIds = null;
                        selectedGroupIds = null;
                        isOrgStructure = 0;
                    } else {
                        isAdminClass = 0;
                        isOrgStructure = 0;
                    }
                    break;
                case 11:
                case 12:
                case 13:
                    isAdminClass = 0;
                    isOrgStructure = 0;
                    if (selectedGroupIds != null && selectedGroupIds.length > 0) {
                        selectedUserIds = null;
                    } else {
                        selectedGroupIds = null;
                    }
                    break;
                default:
                    break;
            }
        // The label lists the first two names, each preceded by a separator, which substring(1)
        // later drops. Example: users A, B and C give "、A、B", shown as "A、B" followed by the total
        // count of 3.
        List<String> contacts = new ArrayList<>();
        String names = "";
        if (selectedUserIds != null && selectedUserIds.length > 0) {
            for (int i = 0; i < selectedUserIds.length; i++) {
                contacts.add(XSTContact.findContact(selectedUserIds[i]).name);
                if (i < 2) {
                    names = names + "、" + XSTContact.findContact(selectedUserIds[i]).name;
                }
            }
        } else if (selectedGroupIds != null && selectedGroupIds.length > 0) {
            List<XSTContact> settedContact = new ArrayList<>();
            // When groups are chosen, the user ids sent are emptied and the group ids stand for
            // the recipients.
            selectedUserIds = new String[]{};
            List<String> allContact = new ArrayList<>();
            List<String> allGp = new ArrayList<>();
//先把最底层的表示出来
            for (int i = 0; i < selectedGroupIds.length; i++) {
                for (int j = 0; j < selectedGroupIds.length; j++) {
                    if (XSTContactGroup.findContactGroup(selectedGroupIds[j], MyApp.instance.getSchoolId(), temp).parentId.equals(selectedGroupIds[i])) {
                        break;
                    } else {
                        if (j == selectedGroupIds.length - 1) {
                            allGp.add(selectedGroupIds[i]);
                        } else continue;
                    }
                }
            }
//查与之相匹配的底层
            List<String> stringList = getEndId(allGp, temp);
            for (int i = 0; i < stringList.size(); i++) {
                List<XSTContact> otherlist = new ArrayList<>();
                otherlist.addAll(XSTContact.findContacts(stringList.get(i), temp));
                settedContact.addAll(otherlist);
            }
            for (int i = 0; i < settedContact.size(); i++) {
                contacts.add(settedContact.get(i).name);
                if (i < 2) {
                    names = names + "、" + settedContact.get(i).name;
                }


            }
            // The group ids sent become the leaf group ids rather than the ids that were picked.
            selectedGroupIds = new String[stringList.size()];
            for (int k = 0; k < stringList.size(); k++) {
                selectedGroupIds[k] = stringList.get(k);
            }

        }
        // With no names, the label falls back to naming the whole structure or the admin class
        // from the flags, or is hidden.
        if (!TextUtils.isEmpty(names)) {
            personsLayout.setVisibility(View.VISIBLE);
            personNamesText.setText(names.substring(1) + "等" + contacts.size() + "人");
        } else {
            if (isOrgStructure == 1) {
                personsLayout.setVisibility(View.VISIBLE);
                personNamesText.setText("组织架构成员");
            } else if (isAdminClass == 1) {
                personsLayout.setVisibility(View.VISIBLE);
                personNamesText.setText("行政班级成员");
            } else {
                personsLayout.setVisibility(View.GONE);
            }
        }
        }else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // Signature picked in the screen opened from the signature text.
            signNameText.setText(data.getStringExtra("name"));
        }
    }

//查底层方法
    private List<String> getEndId(List<String> list,int temp){
        boolean flag = false;
        List<String> tempList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            List<XSTContactGroup> contactGroups = XSTContactGroup.findChildContactGroupByIdAndTypeAndSchoolId(list.get(i),temp,MyApp.instance.getSchoolId());
            if(contactGroups != null&&contactGroups.size() > 0){
               for(int j=0;j<contactGroups.size();j++){
                   tempList.add(contactGroups.get(j).groupId);
               }
               flag = true;
            }else{
                tempList.add(list.get(i));
            }
        }
        if(tempList.size()>0){
            endIds.clear();
           endIds.addAll(tempList);
        }
        if(flag){
            getEndId(tempList,temp);
        }
        return endIds;
    }

    /**
     * Adds one captioned row per chosen picture to picContainer and picViews. Each row is tagged
     * with its local path so sendNotice can find its uploaded URL. Rows use the same
     * swipe-to-reveal delete as voice rows, but deleting asks for confirmation first.
     */
    private void onSelectResult(List<String> list) {
        for(int i=0;i<list.size();i++){
            final View view = LayoutInflater.from(this).inflate(R.layout.item_pic_list,null);
            final EditText contextText = (EditText) view.findViewById(R.id.et_context);
            final HorizontalScrollView contextLayout = (HorizontalScrollView) view.findViewById(R.id.hscroll);
            contextText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                    }
                    return false;
                }
            });
            LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.linear);
            // The row content takes the width of the picture panel, so its delete button starts
            // off-screen to the right.
            View imagmeLayout = findViewById(R.id.pic_layout);
            ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
            params.width = imagmeLayout.getWidth();
            final TextView textView = (TextView) view.findViewById(R.id.num_text);
            final LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
            //删除界面隐藏
            contextLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                    }
                    if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                        int scrollWidth = contextLayout.getChildAt(0).getMeasuredWidth()-contextLayout.getMeasuredWidth();
                        touchMoveX = motionEvent.getX();
                        touchMoveY = motionEvent.getY();
                        Log.e("touch",touchDownX+"--"+touchMoveX);
                        if (touchDownX - touchMoveX > 20) {
                            deleteLayout.setVisibility(View.VISIBLE);
                            contextLayout.smoothScrollTo(scrollWidth,0);
                        } else if (touchMoveX - touchDownX > 20) {
                            contextLayout.smoothScrollTo(0,0);
                            deleteLayout.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
            deleteLayout.setVisibility(View.GONE);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The negative button confirms and the positive button cancels. Confirming
                    // removes the row from the container and from picViews and frees one slot in
                    // selectPicCounts; the path's entry in picUrlMap is no longer read.
                    new AlertDialog.Builder(SendNotifyActivity.this).setTitle("确定删除?")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    picContainer.removeView(view);
                                    picViews.remove(view);
                                    selectPicCounts--;
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
            contextText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows the caption length next to the stated 36-character limit.
                    textView.setText(s.length()+"/限36个字符");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ImageView pic = (ImageView) view.findViewById(R.id.img_pic);
            Glide.with(this).load(list.get(i)).into(pic);
            view.setTag(list.get(i));
            picContainer.addView(view);
            picViews.add(view);
        }
    }

    /**
     * 发送通知信息
     * @param i 通知类型（0文字，1图片，2语音）
     */
    void sendNotice(int i){
        int type = i;
        int schoolId = Integer.parseInt(MyApp.instance.getSchoolId());
        // Falls back to template id 1 when no template has been picked.
        int modelId;
        if(selectedModel != null){
            modelId = selectedModel.getId();
        }else{
            modelId = 1;
        }
        int isOrganizationalStructure = isOrgStructure;
        int isTeachingAdmnClass = isAdminClass;

        String content = "";
        String jsonContent = "";
        if(type == 0){
            // Text notices stop here with a toast when the body is empty; the other forms send
            // content as an empty string.
            if(TextUtils.isEmpty(contentEdit.getText())){
                ToastUtils.showToast("请输入通知内容");
                return;
            }
            content = contentEdit.getText().toString();
        }else if(type ==1){
            // The first element is the body picture, with the title field's text and singlePicUrl,
            // which is empty if nothing was uploaded. One element follows for each row in
            // picViews, in order, with its caption and uploaded URL. Pictures always carry 0
            // seconds.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("title",titleEdit.getText().toString());
                jsonObject.put("url",singlePicUrl);
                jsonObject.put("seconds",0);
                jsonArray.put(jsonObject);
                for(int i1=0;i1<picViews.size();i1++){
                    EditText text =(EditText) picViews.get(i1).findViewById(R.id.et_context);
                    jsonObject = new JSONObject();
                    jsonObject.put("title",text.getText().toString());
                    jsonObject.put("url",picUrlMap.get(picViews.get(i1).getTag()));
                    jsonObject.put("seconds",0);
                    jsonArray.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonContent = jsonArray.toString();
        }else if(type ==2){
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            try {
                // The tag holds the duration in ms as set in onRecordSuccess, and is sent as whole
                // seconds: 20000 ms becomes 20. Any exception while building stops the send with a
                // toast.
                for(int i1=0;i1<voiceViews.size();i1++){
                    EditText text = (EditText) voiceViews.get(i1).findViewById(R.id.et_voice);
                    jsonObject = new JSONObject();
                    jsonObject.put("title",text.getText().toString());
                    jsonObject.put("url",mAudioFileUrl.get(voiceViews.get(i1)));
                    jsonObject.put("seconds",(long)voiceViews.get(i1).getTag()/1000);
                    jsonArray.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("参数错误，发送失败");
                return;
            }
            jsonContent = jsonArray.toString();
        }
        String name = signNameText.getText().toString();
        // The placeholder signature is sent as an empty name.
        if("——署名".equals(name)){
            name = "";
        }
        // Recipients are checked through the label text set in onActivityResult, so an empty label
        // stops the send.
        if(TextUtils.isEmpty(personNamesText.getText().toString())){
            ToastUtils.showToast("请选择联系人");
            return;
        }
        // Closed in showShare when the presenter reports success.
        sendingDialog = ProgressDialog.show(this,"","发送中……");
        sendingDialog.setCanceledOnTouchOutside(true);
//截取文字内容作为分享摘要

        if(content.length()>7){
            shareContent = content.substring(0,7)+"……";
        }else {
            shareContent = content;
        }

        // Group types 11, 12 and 13 are sent as class type 2; every other type is passed on
        // unchanged.
        int classType = groupType;
            if (groupType == 11 || groupType == 13 || groupType == 12) {
                classType = 2;
            }
        // Spaces are removed from the text content before sending. jsonContent is empty for text
        // notices and content is empty for the other forms.
        presenter.sendNotify( type,  schoolId,  sendFlag,  modelId,  0,  isOrganizationalStructure,  isTeachingAdmnClass, selectedGroupIds, selectedUserIds, jsonContent, content.replace(" ", ""), name,  classType);
    }

    /**
     * Drives the recording indicator: shown with its frame animation on start, hidden and stopped
     * on end. The recanime image must hold an AnimationDrawable, or the casts throw.
     */
    class DataSource  {
        public void onEndRecord() {
            mRecordProgress.setVisibility(View.GONE);

            ((AnimationDrawable) ((ImageView) mRecordProgress.findViewById(R.id.recanime)).getDrawable()).stop();
        }

        public void onStartRecord() {
            mRecordProgress.setVisibility(View.VISIBLE);
            mProgressText.setText("上滑取消");
            ((AnimationDrawable) ((ImageView) mRecordProgress.findViewById(R.id.recanime)).getDrawable()).start();
        }

        public void onRecordProgress(long millisUntilFinished,int ml) {
            // A countdown appears only in the last 10 seconds, in whole seconds: 9750 ms left
            // shows 9. Before that, the hint set in onStartRecord stays.
            if(millisUntilFinished<10*1000){
          mProgressText.setText("还可以说"+millisUntilFinished/1000+"秒");
            }
        }
    }

}
