package com.cynolin.uao.interfaces;

/**
 * The outcome of a view model's server call: the data on success, or a message and whatever the
 * call had on failure.
 */
public interface INetworkListener {
    void onNetworkSuccess(Object data);

    void onNetworkError(String message, Object data);
}
