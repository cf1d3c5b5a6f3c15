/*
 * Generic callback delivering three values of caller-chosen types in one call.
 */
package com.belrotor.slowmotionvideo.callback;

public interface SingleCallback<T, V, P> {
    void onSingleCallback(T t, V v, P p);
}
