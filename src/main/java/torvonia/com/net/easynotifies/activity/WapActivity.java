/*
 * Shows one notice's detail page in a WebView and wraps it with native controls for forwarding,
 * the comment count and writing a comment. getInstance packs the notice data into Intent extras,
 * and initView reads them back to build both the page URL and the share link. The comment count
 * and the input box call into the page: a tap on the count runs the page's clickthis() script, and
 * a sent comment is posted through PublicHttpUtils before the page's shuaxin() script runs.
 * Activity results are handed to ShareDialog so a share started from the forward button can
 * finish.
 */
package torvonia.com.net.easynotifies.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.view.KeyMapDailog;
import torvonia.com.net.easynotifies.view.ShareDialog;

public class WapActivity extends CenterTitleActivity {
    WebView webView;
    ImageView forwardView = null;
    LinearLayout container;
    TextView replyText = null;
    TextView editText = null;

    private KeyMapDailog keyMapDialog = null;

    int messageId = 0;
    int type = 0;
    int forwards = 0;
    int comments = 0;
    String shareTitle;
    String shareContent;

    /**
     * Puts the notice data in the Intent under the keys initView reads back; initView falls back
     * to 0 for any missing number.
     */
    public static void getInstance(Context context, String title, String content, int type, int id, int forwards, int comments) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("forwards", forwards);
        intent.putExtra("comments", comments);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        // Turns on the toolbar's up arrow, which onOptionsItemSelected handles by closing the
        // page.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("详情");
        webView = (WebView) findViewById(R.id.webView);
        forwardView = (ImageView) findViewById(R.id.zhuanfa_text);
        forwardView.setVisibility(View.VISIBLE);
        replyText = findViewById(R.id.huifu_text);
        // The listener reads messageId and shareTitle only when tapped, so it does not matter that
        // they are set from the extras further down.
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent = "您收到一条通知消息，点击链接即可查看具体内容";
                ShareDialog.getInstance(WapActivity.this, 1, messageId).showDialog(WapActivity.this, WapActivity.this, shareTitle, shareContent, MyApp.BaseUrl + "Web/Skin/EasyNotice/Modules/EMWap/authorize.html?messageid=" + messageId);

            }
        });
        type = getIntent().getIntExtra("type", 0);
        messageId = getIntent().getIntExtra("id", 0);
        forwards = getIntent().getIntExtra("forwards", 0);
        comments = getIntent().getIntExtra("comments", 0);
        // If the title extra is missing, getStringExtra returns null and the concatenation appends
        // the text "null" after the prefix.
        shareTitle = "【通知易】" + getIntent().getStringExtra("title");
        // Concatenating with "" passes a String; setText with a bare int would be taken as a
        // string resource id.
        replyText.setText("" + comments);

        /*软键盘弹出时调整布局大小，避免输入框被遮挡*/
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        //设置缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // The page is chosen by the message id, the type and the signed-in user's id, all sent as
        // query parameters.
        webView.loadUrl(MyApp.BaseUrl + "Web/Skin/EasyNotice/modules/EMWap/tong.html?id=" + messageId + "&type=" + type + "&userid=" + MyApp.instance.getUserid());
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only triggers the page's own clickthis() function; what it shows is up to the
                // page.
                webView.loadUrl("javascript:clickthis()");
            }
        });
        keyMapDialog = new KeyMapDailog("请输入回复内容", new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String content) {
                // Null or empty input shows a prompt and returns before the dialog is dismissed,
                // so the user can type again.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入回复内容后发送");
                    return;
                }
                // Sends 1 when type is 0 and 0 for any other type; for example, a page opened with
                // type 1 or 5 sends 0.
                PublicHttpUtils.addMessageComment(type == 0 ? 1 : type == 1 ? 0 : 0, messageId, content, new PublicHttpUtils.XSTHttpResultCallBack() {
                    @Override
                    public void onResult(boolean isok, String content, JsonObject data, int code) {
                        if (isok) {
                            ToastUtils.showToast("评论成功");
                            // On success the page's shuaxin() script runs to refresh the page; a
                            // failed request shows nothing.
                            webView.loadUrl("javascript:shuaxin()");
                        }
                    }
                });
                // Closes the dialog as soon as the request has been issued, whatever the result
                // turns out to be.
                keyMapDialog.dismiss();
            }
        });
        editText = findViewById(R.id.et_edit);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyMapDialog.show(getSupportFragmentManager(), "keyboard");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to ShareDialog so the share flow it started can complete.
        ShareDialog.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
