/*
 * Fetches one page of a user's messages and passes the reply to the view as a JSON string. The
 * phone, page and pageSize arguments are sent to the model unchanged, and the view parses the text
 * itself. completedRegister and onStart have empty bodies.
 */
package torvonia.com.net.easynotifies.presenter;

import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;

import torvonia.com.net.easynotifies.bean.UserMessageModel;
import torvonia.com.net.easynotifies.contract.UserMessageContract;

public class UserMessagePresenter extends UserMessageContract.UserMessagePresenter {


    @Override
    public void showUserMessageResult(String phone, int page,  int pageSize) {
        compositeDisposable.register(mIModel.getUserMessageByUser(phone,page,pageSize)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        // The reply is turned into a string, so showUserMessage receives JSON text
                        // rather than a JsonObject.
                        mIView.showUserMessage(jsonObject.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void completedRegister(String number,int channel, String type,  String uuid) {

    }

    @Override
    public UserMessageContract.IUserMessageModel getModel() {
        return UserMessageModel.newInstance();
    }
}
