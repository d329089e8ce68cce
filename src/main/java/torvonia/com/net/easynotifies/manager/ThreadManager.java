/*
 * Runs work on one dedicated background HandlerThread and posts follow-up work back to the thread
 * that built the manager. run() chains the two: a BGTask's runBackground executes on the
 * background looper, and its onComplete is then queued on the constructing thread. Background
 * tasks run one at a time in post order.
 */
package torvonia.com.net.easynotifies.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class ThreadManager {


    public interface BGTask{
        void runBackground();
        void onComplete();
    }

    private Context mContext;

    private Handler mMainHandler;

    private Handler mBGHandler;

    public ThreadManager(Context context){
        mContext = context;
        // Binds to the calling thread's Looper, so the manager must be constructed on a thread
        // that has one.
        mMainHandler = new Handler();
        HandlerThread bgThread = new HandlerThread("xstbght");
        bgThread.start();
        mBGHandler = new Handler(bgThread.getLooper());
    }

    public void runBackground(Runnable bg){
        mBGHandler.post(bg);
    }

    public void runMainThread(Runnable main){
        mMainHandler.post(main);
    }

    public void run(final BGTask task){
        runBackground(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                task.runBackground();
                runMainThread(new Runnable() {
                    @Override
                    public void run() {
                        task.onComplete();
                    }
                });
            }
        });
    }


}
