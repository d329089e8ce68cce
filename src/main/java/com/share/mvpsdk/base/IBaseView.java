/*
 * Actions a presenter asks of its view: wait dialog, toast, starting activities with optional
 * extras and request code, hiding the keyboard, and going back.
 */
package com.share.mvpsdk.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * View 层接口：等待框、提示、页面跳转
 */
public interface IBaseView {

    void showWaitDialog(String msg);

    void hideWaitDialog();

    void showToast(String msg);

    void startNewActivity(@NonNull Class<?> clz);

    void startNewActivity(@NonNull Class<?> clz, Bundle bundle);

    void startNewActivityForResult(@NonNull Class<?> clz, Bundle bundle, int requestCode);

    void hideKeybord();

    void back();
}
