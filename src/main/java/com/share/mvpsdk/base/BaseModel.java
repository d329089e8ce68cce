package com.share.mvpsdk.base;

/**
 * Model 基类
 */
public abstract class BaseModel implements IBaseModel {
}
