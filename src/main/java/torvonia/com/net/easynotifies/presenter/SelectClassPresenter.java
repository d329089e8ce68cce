/*
 * Loads a user's classrooms and shares a window to chosen classrooms and screens.
 * getClassAndDevice walks data.classRoom in the reply and converts each entry into a ClassRoom
 * with Gson before calling showClassList. shareWindow only needs the request to succeed. Both
 * register their subscriptions with compositeDisposable.
 */
package torvonia.com.net.easynotifies.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.share.mvpsdk.utils.OkHttpExceptionUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import torvonia.com.net.easynotifies.bean.ClassRoom;
import torvonia.com.net.easynotifies.contract.SelectClassContract;
import torvonia.com.net.easynotifies.model.SelectClassModel;

public class SelectClassPresenter extends SelectClassContract.SelectClassPresenter {

    @Override
    public void getClassAndDevice(int userId) {
        compositeDisposable.register(mIModel.getClassAndDevice(userId).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {

              // A null reply produces no view call, so the view keeps whatever list it already
              // shows.
              if(jsonObject!=null){

                  JsonArray array=jsonObject.get("data").getAsJsonObject().get("classRoom").getAsJsonArray();

                  List<ClassRoom>classRoomList=new ArrayList<>();

                  if(array!=null){
                      Gson gson=new Gson();

                      // Entries are converted in index order, so position i in the list given to
                      // the view matches position i in the server's classRoom array.
                      for(int i=0;i<array.size();i++){
                          ClassRoom classRoom=gson.fromJson(array.get(i).getAsJsonObject().toString(),ClassRoom.class);

                          classRoomList.add(classRoom);
                      }
                      mIView.showClassList(classRoomList);
                  }
              }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void shareWindow(String classRoomIds, String screenIds,int userId) {
        compositeDisposable.register(mIModel.shareWindow(classRoomIds,screenIds,userId).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {

                // The reply body is not read. Any successful emission counts as a completed share.
                mIView.shareSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the error goes to the shared handler and shareSuccess is not called.
                OkHttpExceptionUtil.handThrowable(throwable);
            }
        }));
    }

    @Override
    public void onStart() {
    }

    @Override
    public SelectClassContract.ISelectClassModel getModel() {
        return SelectClassModel.newInstance();
    }
}
