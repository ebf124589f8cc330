/*
 * Receives a request outcome: either a data string with a typed result, or the URL with a
 * GoFailure.
 */
package com.xiaomi.cs.network.gohttp;

public interface GoCallback<T> {

    void onSuccess(String data, T result);

    void onFailure(String url, GoFailure failure);

}
