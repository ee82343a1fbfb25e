package com.sellelio.base.model;

/**
 * Model层接口回调
 */
public interface IBaseModelListener {


}
