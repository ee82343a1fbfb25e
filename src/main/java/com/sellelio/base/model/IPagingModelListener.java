/*
 * Paged-load callbacks that also report whether the load was a refresh and whether more pages
 * remain.
 */
package com.sellelio.base.model;

/**
 * 带是否刷新，加载更多的分页加载
 */
public interface IPagingModelListener<T> extends IBaseModelListener {

 void onLoadFinish(BasePagingModel model, T list, boolean isRefresh, boolean hasMoreData);

 void onLoadFail(BasePagingModel model, String errorMessage, boolean isRefresh);
}
