/*
 * Callback pair: a result on success, or an error code and message.
 */
package net.talveren.atlas;

public interface AtlasListener<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
