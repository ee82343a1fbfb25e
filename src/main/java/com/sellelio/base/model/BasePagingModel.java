package com.sellelio.base.model;

import java.lang.ref.WeakReference;

/**
 * Model of a paged list; results go only to IPagingModelListener instances.
 */
public abstract class BasePagingModel<T> extends SuperBaseModel<T> {

  /**
   * isRefresh marks a first page, hasMoreData whether another page can be requested.
   */
  public void loadSuccess(final T data, final boolean isRefresh, final boolean hasMoreData) {
    synchronized (this) {
      mUiHandler.postDelayed(() -> {
        for (WeakReference<IBaseModelListener> weakReference : mWeakReferenceDeque) {
          IBaseModelListener listener = weakReference.get();
          if (listener instanceof IPagingModelListener) {
            ((IPagingModelListener) listener).onLoadFinish(this, data, isRefresh, hasMoreData);
          }
        }
      }, 0);
    }
  }

  protected void loadFail(final String errorMessage, final boolean isRefresh) {
    synchronized (this) {
      mUiHandler.postDelayed(() -> {
        for (WeakReference<IBaseModelListener> weakReference : mWeakReferenceDeque) {
          IBaseModelListener listener = weakReference.get();
          if (listener instanceof IPagingModelListener) {
            ((IPagingModelListener) listener).onLoadFail(this, errorMessage, isRefresh);
          }
        }
      }, 0);
    }
  }

  /**
   * Cached data is delivered as a first page with no further page known.
   */
  @Override
  protected void notifyCacheData(T data) {
    loadSuccess(data, true, false);
  }
}
