/*
 * A DialogFragment that shows an input row pinned to the bottom of the screen, with the keyboard
 * raised. When the send button is pressed, it hands the typed text to SendBackListener.
 */
package torvonia.com.net.easynotifies.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 底部输入框：输入回复内容后点发送回调
 */
public class KeyMapDailog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String content);
    }

    private String hint;
    private SendBackListener sendBackListener;

    /**
     * This constructor leaves hint and listener null; the null check in the send handler covers
     * that case.
     */
    public KeyMapDailog() {
    }

    public KeyMapDailog(String hint, SendBackListener sendBackListener) {
        this.hint = hint;
        this.sendBackListener = sendBackListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        final EditText input = new EditText(getActivity());
        input.setHint(hint);
        // Width 0 with weight 1 lets the field take all the space the send button leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendBackListener != null) {
                    // Sends the raw text, untrimmed and possibly empty; the dialog stays open
                    // after sending.
                    sendBackListener.sendBack(input.getText().toString());
                }
            }
        });
        root.addView(send);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with MATCH_PARENT width turns the dialog into a bar across the
            // bottom, and the soft keyboard is shown when it opens.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }
}
