package com.sellelio.base.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the listeners of a model weakly and the main-thread handler results are delivered on.
 */
public abstract class SuperBaseModel<T> {

  protected Handler mUiHandler = new Handler(Looper.getMainLooper());

  protected ConcurrentLinkedQueue<WeakReference<IBaseModelListener>> mWeakReferenceDeque =
      new ConcurrentLinkedQueue<>();

  /**
   * Kept only weakly: a listener nobody else holds stops receiving results.
   */
  public void register(IBaseModelListener listener) {
    mWeakReferenceDeque.add(new WeakReference<>(listener));
  }

  /**
   * Hands data read from a cache to the listeners.
   */
  protected abstract void notifyCacheData(T data);
}
