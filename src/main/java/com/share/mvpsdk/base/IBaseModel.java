package com.share.mvpsdk.base;

/**
 * Model 层的标记接口
 */
public interface IBaseModel {
}
