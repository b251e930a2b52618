package com.tuya.smart.android.mvp.bean;

/**
 * Marks a data bean.
 */
public interface IBean {
}
