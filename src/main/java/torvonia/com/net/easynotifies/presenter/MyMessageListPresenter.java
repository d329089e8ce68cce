/*
 * Fetches one page of messages by start, limit and message type id, turns data.messageList into
 * MessageModel objects with Gson and passes them to the view's showList; network failures go to
 * OkHttpExceptionUtil.handThrowable.
 */
package torvonia.com.net.easynotifies.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.bean.MessageModel;
import torvonia.com.net.easynotifies.contract.MyMessageListContract;
import torvonia.com.net.easynotifies.model.MyMessageListModel;

public class MyMessageListPresenter extends MyMessageListContract.MyMessageListPresenter {

    public static MyMessageListPresenter newInstance() {
        return new MyMessageListPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    public MyMessageListContract.IMyMessageListModel getModel() {
        return MyMessageListModel.newInstance();
    }

    @Override
    public void getMessageList(int start, int limit, int messageTypeId) {
        compositeDisposable.register(mIModel.getMessageList(start, limit, messageTypeId).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                List<MessageModel> messageModels = new ArrayList<>();
                try {
                    // A null response, a messageList that is JSON null, or any parse error caught
                    // below leaves the list empty. So the view always gets a list, possibly empty,
                    // once a response arrives.
                    if (jsonObject != null
                            && !jsonObject.get("data").getAsJsonObject().get("messageList").toString().equals("null")) {
                        JsonArray jsonArray = jsonObject.get("data").getAsJsonObject().get("messageList").getAsJsonArray();
                        // Each element is turned back into a string and parsed into a
                        // MessageModel. If parsing fails partway, the models parsed so far are
                        // still shown.
                        for (int i = 0; i < jsonArray.size(); i++)
                            messageModels.add(new Gson().fromJson(jsonArray.get(i).getAsJsonObject().toString(), MessageModel.class));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mIView.showList(messageModels);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }
}
