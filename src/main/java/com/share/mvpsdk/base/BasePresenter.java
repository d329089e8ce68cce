/*
 * Base for presenters that hold a model and a view between attachMV and detachMV. attachMV stores
 * both and then calls onStart. detachMV disposes every Disposable registered with
 * compositeDisposable before dropping both references.
 */
package com.share.mvpsdk.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有 model 与 view，统一管理订阅
 */
public abstract class BasePresenter<M, V> {

    protected M mIModel;
    protected V mIView;
    protected final Subscriptions compositeDisposable = new Subscriptions();

    public abstract M getModel();

    public abstract void onStart();

    public void attachMV(M m, V v) {
        this.mIModel = m;
        this.mIView = v;
        onStart();
    }

    public void detachMV() {
        compositeDisposable.unSubscribe();
        mIView = null;
        mIModel = null;
    }

    /**
     * 收集订阅，解绑时一并取消
     */
    public static class Subscriptions {
        private final CompositeDisposable disposables = new CompositeDisposable();

        public void register(Disposable d) {
            disposables.add(d);
        }

        public void unSubscribe() {
            // CompositeDisposable.clear disposes everything but keeps the container usable, so the
            // presenter can be attached again after a detach.
            disposables.clear();
        }
    }
}
