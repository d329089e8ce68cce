/*
 * Lets the user choose one of six text sizes on a SetTextSiseView and previews it on a TextView.
 * The chosen position is stored under "position" in the private preferences file "pos", with a
 * default of 1, and read back when the screen opens. Leaving through back or the toolbar home
 * button shows a dialog that restarts the app from its launch intent, or stays on the screen on
 * cancel.
 */
package torvonia.com.net.easynotifies.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;

import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.view.SetTextSiseView;

public class TextSizeActivity extends CenterTitleActivity implements View.OnClickListener {
    @NonNull
    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_textsize;
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("字体大小");
        // Private preferences file "pos" shared with the listener below and the log in
        // onBackPressedSupport.
        SharedPreferences pos=getSharedPreferences("pos",MODE_PRIVATE);
        textSizeView=(SetTextSiseView) findViewById(R.id.textsize);
        showTextSize=(TextView)findViewById(R.id.showtextsize);
        // The slider starts at the saved position, or 1 (15sp) if none is stored.
        textSizeView.setCurrentPosition(pos.getInt("position", 1));
        // These sizes apply when the screen opens, the same as the listener below shows after
        // picking. Any other saved value leaves the default size.
        switch (pos.getInt("position", 1)){
            case 0:
                showTextSize.setTextSize(10f);break;
            case 1:
                showTextSize.setTextSize(15f);break;
            case 2:
                showTextSize.setTextSize(20f);;break;
            case 3:
                showTextSize.setTextSize(25f);;break;
            case 4:
                showTextSize.setTextSize(30f);break;
            case 5:
                showTextSize.setTextSize(35f);break;
            default:break;
        }
      ((View) textSizeView.getParent()).invalidate();
        textSizeView.setSaveEnabled(true);
        textSizeView.setOnPointResultListener(new SetTextSiseView.OnPointResultListener() {
            @Override
            public void onPointResult(int position) {
                SharedPreferences pos=getSharedPreferences("pos",MODE_PRIVATE);
                SharedPreferences.Editor editor=pos.edit();
                editor.putInt("position", position);
                // commit writes synchronously, so the new position is stored before the restart
                // dialog can relaunch the app.
                editor.commit();
                // Positions map to 10 + 5 × position scaled pixels, for example 2 to 20sp and 5 to
                // 35sp; any other position leaves the preview as it is.
                switch (position){

                    case 0:
                        showTextSize.setTextSize(10f);break;
                    case 1:
                        showTextSize.setTextSize(15f);break;
                    case 2:
                        showTextSize.setTextSize(20f);;break;
                    case 3:
                        showTextSize.setTextSize(25f);;break;
                    case 4:
                        showTextSize.setTextSize(30f);break;
                    case 5:
                        showTextSize.setTextSize(35f);break;
                    default:break;
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
    }
    TextView showTextSize;
    SetTextSiseView textSizeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Replaces the usual back behaviour with the restart dialog; without a super call, back alone
     * never closes this screen.
     */
    @Override
    public void onBackPressedSupport() {
        //1.创建对话框构建器
        AlertDialog.Builder builder=new AlertDialog.Builder(this)
                .setMessage("需要重启应用，才能生效");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relaunches the app through its launcher intent, with FLAG_ACTIVITY_CLEAR_TOP
                // added.
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
             dialog.dismiss();

            }
        });

        builder.create().show();
        // Logs the position currently stored in preferences.
        Log.e("zhangsan1",""+getSharedPreferences("pos",MODE_PRIVATE).getInt("position",1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button shows the same restart dialog as back, and returns true so the
        // superclass does not handle it.
        if (item.getItemId() == android.R.id.home) {
            //1.创建对话框构建器
            AlertDialog.Builder builder=new AlertDialog.Builder(this)
                    .setMessage("需要重启应用，才能生效");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.create().show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
