/*
 * Asynchronous outcome callback: a typed result on success, or an error message.
 */
package com.belvaza.googlepaynew;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String errorMsg);
}
