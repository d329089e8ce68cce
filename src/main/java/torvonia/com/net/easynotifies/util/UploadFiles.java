/*
 * Uploads a local file as a single multipart form part through GroupApi.uploadImgs. The request
 * uses RxHelper's scheduler transformer and reports the JSON response or the error text to this
 * class's own callback type.
 */
package torvonia.com.net.easynotifies.util;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.GroupApi;

public class UploadFiles {
    /**
     * Sends the file as one part named "image" that carries the file's own name. Success and
     * failure both reach the callback; a failure passes the throwable's text.
     */
    public static void uploadImgs(File file, final XSTHttpResultCallBack callBack) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // finally, execute the request
        RetrofitCreateHelper.getInstance().createApi(GroupApi.class, MyApp.BaseUrl)
                .uploadImgs(body)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper())
                .subscribe(new Consumer<JsonObject>() {
                               @Override
                               public void accept(JsonObject jsonObject) throws Exception {
                                   callBack.onResult(true, null, jsonObject, 0);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callBack.onResult(false, throwable.toString(), null, 0);
                            }
                        });
    }

    /**
     * Works like uploadImgs except that the part is named "audio"; it is sent to the same
     * GroupApi.uploadImgs endpoint.
     */
    public static void uploadVoices(File file, final XSTHttpResultCallBack callBack) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("audio", file.getName(), requestFile);

        // finally, execute the request
        RetrofitCreateHelper.getInstance().createApi(GroupApi.class, MyApp.BaseUrl)
                .uploadImgs(body)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper())
                .subscribe(new Consumer<JsonObject>() {
                               @Override
                               public void accept(JsonObject jsonObject) throws Exception {
                                   callBack.onResult(true, null, jsonObject, 0);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callBack.onResult(false, throwable.toString(), null, 0);
                            }
                        });
    }

    /**
     * This is a separate type from PublicHttpUtils.XSTHttpResultCallBack with the same signature,
     * so upload callers must implement this one. Here count is always 0 and T is unused.
     */
    public interface XSTHttpResultCallBack<T> {
        void onResult(boolean isSuccess, String errorMsg, JsonObject info, int count);
    }
}
