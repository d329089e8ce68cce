/*
 * Builds the personal page. initUI binds each row and its text view to this fragment as one click
 * listener, and onClick routes each id to a screen, a chat link, the dialer or an update check.
 * onResume reloads the unread count and the avatar each time the page returns. setCount is a
 * second way to show that count, one that also hides it at zero. User name and avatar come from
 * MyApp.instance.
 */
package torvonia.com.net.easynotifies.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.share.mvpsdk.base.fragment.BaseCompatFragment;
import com.share.mvpsdk.utils.ToastUtils;
import com.umeng.socialize.ShareAction;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.MessageCenterActivity;
import torvonia.com.net.easynotifies.activity.MyReplyActivity;
import torvonia.com.net.easynotifies.activity.MyShareActivity;
import torvonia.com.net.easynotifies.activity.SettingsActivity;
import torvonia.com.net.easynotifies.activity.UserInfoActivity;
import torvonia.com.net.easynotifies.manager.UpdateManager;
import torvonia.com.net.easynotifies.model.XSTMessage;
import torvonia.com.net.easynotifies.util.Utils;

public class MineFragment extends BaseCompatFragment implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.mine;
    }

    ImageView userPhoto;
    TextView userNameView;
    TextView unreadView;
    LinearLayout replyLayout;
    LinearLayout shareLayout;
    LinearLayout serviceLayout;
    LinearLayout messageLayout;
    TextView replyView;
    TextView shareView;
    TextView serviceView;
    TextView messageView;
    TextView phoneView;
    LinearLayout settingLayout;
    LinearLayout updateLayout;

    TextView versionView;
    Uri photoUri;
    private static final int RETURN_CROP = 3;

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        replyLayout = root.findViewById(R.id.layout_huifu);
        shareLayout = root.findViewById(R.id.layout_share);
        serviceLayout = root.findViewById(R.id.layout_kefu);
        messageLayout = root.findViewById(R.id.layout_message);
        unreadView = root.findViewById(R.id.unRead);
        replyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        versionView = root.findViewById(R.id.tv_verson);
        // Wraps the app version name in full-width parentheses with a V prefix.
        versionView.setText("（V"+ Utils.getAppVersionName(mContext)+"）");
        settingLayout = root.findViewById(R.id.setting);
        updateLayout = root.findViewById(R.id.update);
        phoneView = root.findViewById(R.id.tv_phone);
        serviceView = root.findViewById(R.id.tv_kefu);
        userPhoto = root.findViewById(R.id.user_photo);
        replyView = root.findViewById(R.id.tv_huifu);
        shareView = root.findViewById(R.id.tv_share);
        messageView = root.findViewById(R.id.tv_message);
        userNameView = root.findViewById(R.id.userName);
        userNameView.setText(MyApp.instance.getUserName());
        messageView = root.findViewById(R.id.tv_message);
        updateLayout.setOnClickListener(this);
        //准备分享操作
        shareAction = new ShareAction(getActivity());
        // Rows and their text labels both register this fragment, so a tap on either reaches the
        // same case in onClick.
        userPhoto.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        replyView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row id is paired with its label id as a fall-through case, so both open the same
        // target.
        switch (view.getId()) {
            case R.id.user_photo:
                //打开个人信息
                startActivity(new Intent().setClass(getActivity(), UserInfoActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.layout_huifu:
            case R.id.tv_huifu:
                //回复我的
                startActivity(new Intent(getActivity(), MyReplyActivity.class));
                break;
            case R.id.layout_kefu:
            case R.id.tv_kefu:
                // The chat link is started only when some installed app resolves it; otherwise a
                // toast is shown instead of letting startActivity throw ActivityNotFoundException.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"));
                if (intent1.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent1);
                } else {
                    ToastUtils.showToast("尚未安装qq，请先安装软件");
                }
                break;
            case R.id.layout_share:
            case R.id.tv_share:
                // 分享
                startActivity(new Intent(getActivity(), MyShareActivity.class));
                break;
            case R.id.layout_message:
            case R.id.tv_message:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.update:
                new UpdateManager(getActivity()).isUpdate(false);
                break;
            case R.id.tv_phone:
                // ACTION_DIAL only fills the number into the dialer, and the user still places the
                // call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:400-000-0000");
                phoneIntent.setData(data);
                startActivity(phoneIntent);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setCount, this always shows the number as text, even 0, and never changes the
        // view's visibility.
        int number = XSTMessage.findUnreadNotificationNum(7);
        unreadView.setText(number + "");
        // TextUtils.isEmpty treats both null and "" as no face, and then the bundled default
        // avatar is loaded.
        if (TextUtils.isEmpty(MyApp.instance.getface())) {
            Glide.with(getActivity()).load(R.drawable.ic_avater).into(userPhoto);
        } else {
            Glide.with(getActivity()).load(MyApp.instance.getface()).into(userPhoto);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Uses the same query as onResume. A count of 0 hides the badge, and any other count, such as
     * 2, shows "2". unreadView is assigned in initUI, so this must not run before it.
     */
    public void setCount() {
        int number = XSTMessage.findUnreadNotificationNum(7);
        if (number == 0) {
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(number + "");
        }

    }

    ShareAction shareAction = null;
}
