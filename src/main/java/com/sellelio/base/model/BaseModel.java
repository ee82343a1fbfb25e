/*
 * Delivers load results to registered listeners through the inherited mUiHandler. loadSuccess and
 * loadFail each post a task that walks the weak-reference deque and calls only those listeners
 * that implement IModelListener; other listeners and cleared references are skipped. Cached data
 * reaches listeners through notifyCacheData, which reuses the success path.
 */
package com.sellelio.base.model;

import java.lang.ref.WeakReference;

/**
 * Model基类
 */
public abstract class BaseModel<T> extends SuperBaseModel<T> {

  /**
   * 通知加载成功，其他怎么处理是其他的事情，不需要加额外参数
   */
  public void loadSuccess(final T list) {
    synchronized (this) {
      // Posted with zero delay, so callbacks run later on the handler's thread instead of inside
      // the caller. The lock guards only the posting, not the later iteration.
      mUiHandler.postDelayed(() -> {
        for (WeakReference<IBaseModelListener> weakReference : mWeakReferenceDeque) {
          IBaseModelListener listenerWeakReference = weakReference.get();
          // A cleared reference returns null, which fails instanceof, so listeners that have been
          // collected are skipped.
          if (listenerWeakReference instanceof IModelListener) {
            IModelListener listener = (IModelListener) listenerWeakReference;
            if (listener != null) {
              listener.onLoadFinish(this, list);
            }
          }
        }
      }, 0);
    }
  }



  /**
   * 通知加载失败，其他怎么处理是其他的事情，不需要加额外参数
   */
  protected void loadFail(final String errorMessage) {
    synchronized (this) {
      mUiHandler.postDelayed(() -> {
        for (WeakReference<IBaseModelListener> weakReference : mWeakReferenceDeque) {
          IBaseModelListener listenerWeakReference = weakReference.get();
          if (listenerWeakReference instanceof IModelListener) {
            IModelListener listener = (IModelListener) listenerWeakReference;
            if (listener != null) {
              listener.onLoadFail(this, errorMessage);
            }
          }
        }
      }, 0);
    }
  }

  /**
   * Cached data is reported exactly like a fresh successful load.
   */
  @Override
  protected void notifyCacheData(T data) {
    loadSuccess(data);
  }

}
