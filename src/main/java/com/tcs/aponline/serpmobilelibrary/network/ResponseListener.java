/*
 * A callback pair for a network call: success with a code and a body, or an error with a code and
 * a message.
 */
package com.tcs.aponline.serpmobilelibrary.network;

public interface ResponseListener {
    void onSuccess(int code, String response);

    void onError(int code, String message);
}
