/*
 * Its onDestroy does nothing; subclasses override it to release what they hold.
 */
package com.tuya.smart.android.mvp.presenter;

/**
 * Base of the screens' presenters.
 */
public class BasePresenter {
    public void onDestroy() {
    }
}
