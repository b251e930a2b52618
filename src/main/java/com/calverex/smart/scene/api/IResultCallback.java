/*
 * Reports an asynchronous outcome: either an error code and message, or a result object.
 */
package com.calverex.smart.scene.api;

public interface IResultCallback {
    void onError(String errorCode, String errorMessage);

    void onSuccess(Object result);
}
