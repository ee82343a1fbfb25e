/*
 * Callback pair for non-paged loads that reports either the finished result or an error message.
 */
package com.sellelio.base.model;

public interface IModelListener<T> extends IBaseModelListener {

 void onLoadFinish(BaseModel model, T list);



 void onLoadFail(BaseModel model, String errorMessage);
}
