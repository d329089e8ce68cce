/*
 * Static helpers wrap the app's REST calls: each builds a Retrofit service through the shared
 * RetrofitCreateHelper at MyApp.BaseUrl, applies RxHelper's scheduler transformer, subscribes, and
 * hands the JsonObject response to an XSTHttpResultCallBack. Login is the entry point. It
 * authenticates, stores the access token on the helper and the credentials on MyApp, then fetches
 * the current user and saves its school id and isFree flag. getTeacherSign, updateSigns and
 * getNoReadCount read that school id back from MyApp and parse it as an int, so they depend on
 * login having stored it. updateSigns chains into getTeacherSign.
 */
package torvonia.com.net.easynotifies.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.PublicHttpApi;
import torvonia.com.net.easynotifies.api.WeatherNameCertificationApi;
import torvonia.com.net.easynotifies.manager.XSTContactManager;

public class PublicHttpUtils {
    /**
     * Two requests run in sequence: the credential request, then the current-user request, which
     * starts only after the first succeeds. The callback fires once, from whichever step ends the
     * chain, with count 0.
     */
    public static void login(final String mobile, final String password, final XSTHttpResultCallBack callBack) {
        // Built with the helper's login(...) factory instead of createApi. certificateUser's first
        // argument is the fixed string "password", followed by the caller's mobile and password.
        RetrofitCreateHelper.getInstance().login(WeatherNameCertificationApi.class, MyApp.BaseUrl).
                certificateUser("password", mobile, password).compose(RxHelper.<JsonObject>rxSchedulerHelper())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        // The token is stored on the shared helper before the getCurrUser service
                        // is created below. A response without access_token makes get(...) return
                        // null, so getAsString throws; RxJava routes that exception to this
                        // subscriber's error consumer.
                        RetrofitCreateHelper.getInstance().setAuthorization(jsonObject.get("access_token").getAsString());
                        // Login state and credentials are saved here, before the user fetch, so
                        // they stay set even if the next request fails.
                        MyApp.instance.setISLOGIN("true");
                        MyApp.instance.setMobile(mobile);
                        MyApp.instance.setPassword(password);
                        RetrofitCreateHelper.getInstance().createApi(WeatherNameCertificationApi.class, MyApp.BaseUrl).getCurrUser()
                                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
                                                                                                 @Override
                                                                                                 public void accept(JsonObject jsonObjectCurrData) throws Exception {
                                                                                                     // 将获取到的用户数据填入MyApp中
                                                                                                     if (!jsonObjectCurrData.get("data").toString().equals("null")) {
                                                                                                         // Stored as the element's JSON text, so a numeric
                                                                                                         // school_id of 12 becomes "12". getTeacherSign,
                                                                                                         // updateSigns and getNoReadCount later pass this
                                                                                                         // value to Integer.parseInt.
                                                                                                         MyApp.instance.setSchoolId(jsonObjectCurrData.getAsJsonObject("data").get("school_id").toString());
                                                                                                         MyApp.instance.setIsFree(jsonObjectCurrData.getAsJsonObject("data").get("isFree").getAsInt());
                                                                                                         // Contacts are refreshed only when the helper's
                                                                                                         // realToken is non-empty; the success callback below
                                                                                                         // runs either way.
                                                                                                         if (!TextUtils.isEmpty(RetrofitCreateHelper.realToken)) {
                                                                                                             new XSTContactManager(MyApp.instance, MyApp.instance.currAccount).updateAllContacts();
                                                                                                         }
                                                                                                         callBack.onResult(true, null, jsonObjectCurrData, 0);
                                                                                                     } else {
                                                                                                         // A missing data object is reported as a failure
                                                                                                         // with the message 无学校, but the response is still
                                                                                                         // passed along.
                                                                                                         callBack.onResult(false, "无学校", jsonObjectCurrData, 0);
                                                                                                     }

                                                                                                 }
                                                                                             }, new Consumer<Throwable>() {
                                                                                                 @Override
                                                                                                 public void accept(Throwable throwable) throws Exception {
                                                                                                     // A failed user fetch reports the throwable's text,
                                                                                                     // and the login state saved above is left as it is.
                                                                                                     callBack.onResult(false, throwable.toString(), null, 0);
                                                                                                 }
                                                                                             }
                                );
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives both a failed credential request and any exception thrown in
                        // the success consumer above, such as a missing access_token.
                        callBack.onResult(false, throwable.toString(), null, 0);
                    }
                });
    }

    /**
     * Sends the comment and passes the raw response to the callback with success true; the
     * response body is not inspected.
     */
    public static void addMessageComment(int createBy, int message_id, String comment, final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).addMessageComment(createBy, message_id, comment)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Deletes by the given id and forwards the raw response with success true.
     */
    public static void deleteMessage(int body, final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).deleteMessage(body)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Takes no callback; the request is sent and its response is dropped.
     */
    public static void addShare(int type, int messageId) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).addShare(type, messageId)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {

            @Override
            public void accept(JsonObject jsonObject) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public static void getUserInfo(final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).getUserInfo()
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // Only a non-null response reaches the callback.
                if (jsonObject != null) {
                    // The data member is saved as JSON text through String.valueOf; if the member
                    // is absent, the saved string is "null".
                    MyApp.instance.setUserinfo(String.valueOf(jsonObject.get("data")));
                    callBack.onResult(true, null, jsonObject, 0);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public static void getTeacherSign(final XSTHttpResultCallBack callBack) {
        // The school id is parsed before the request is built. An unset or non-numeric value
        // throws NumberFormatException in the calling thread, and no request is made.
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).getTeacherSign(Integer.parseInt(MyApp.instance.getSchoolId()))
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 修改签名
     *
     * @param signs
     * @param callBack
     */
    public static void updateSigns(final String signs, final XSTHttpResultCallBack callBack) {
        // Uses the same school-id parsing as getTeacherSign, so it has the same precondition.
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).updateSigns(Integer.parseInt(MyApp.instance.getSchoolId()), signs)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // After a successful update the signs are fetched again. The callback therefore
                // receives getTeacherSign's response, not the update response.
                getTeacherSign(callBack);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public static void updateFace(String head_pic, String education_id, final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).updateFace(head_pic, education_id)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public static void updateUserMoreId(int userId, String education_id, String appId, final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).updateUserMoreId(userId, education_id, appId)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                if (jsonObject != null) {
                    callBack.onResult(true, null, jsonObject, 0);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 老师删除班级
     *
     * @param class_id
     */
    public static void deleteClassByTeacher(int class_id, final XSTHttpResultCallBack callBack) {
        // Deletes the class by class_id and forwards the raw response.
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).deleteClassByTeacher(class_id)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Unlike getNoReadCount, this request takes no school id.
     */
    public static void getNoHandelCount(final XSTHttpResultCallBack callBack) {
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).getNoHandelCount()
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public static void getNoReadCount(final XSTHttpResultCallBack callBack) {
        // Needs the numeric school id that login stored in MyApp.
        RetrofitCreateHelper.getInstance().createApi(PublicHttpApi.class, MyApp.BaseUrl).getNoReadCount(Integer.parseInt(MyApp.instance.getSchoolId()))
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                callBack.onResult(true, null, jsonObject, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * The type parameter T is not used by onResult. In this class count is always 0, and errorMsg
     * is null whenever isSuccess is true.
     */
    public interface XSTHttpResultCallBack<T> {
        void onResult(boolean isSuccess, String errorMsg, JsonObject info, int count);
    }
}
