/*
 * Base presenter that holds its view only through a weak reference. attachView replaces the
 * reference, and getView returns null before attach, after detachView, or once the view is
 * collected; isViewAttached applies the same test. MyHandler also holds the presenter weakly and
 * forwards each message to the presenter's abstract handleMessage only while the presenter is
 * still reachable.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract  class YXBasePresenter<V> {

    protected Reference<V> mViewRef;

    protected abstract void handleMessage(Message msg);

    public void attachView(V view){
        mViewRef = new WeakReference<V>(view);
    }

    protected V getView(){
        return mViewRef == null ? null : mViewRef.get();
    }


    public boolean isViewAttached(){
        return mViewRef != null && mViewRef.get() != null;
    }

    public void detachView(){
        if (mViewRef != null){
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public static class MyHandler extends Handler {
        private final WeakReference mHandlerReference;

        public MyHandler(YXBasePresenter presenter) {
            mHandlerReference = new WeakReference<YXBasePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            YXBasePresenter presenter = (YXBasePresenter) mHandlerReference.get();
            if(presenter != null)
                presenter.handleMessage(message);
        }
    }
}
