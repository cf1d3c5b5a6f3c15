package com.belrotor.slowmotionvideo.callback;

public interface OnClickCallback<T, P, A, V> {
    // capture events from ui
    void onClickCallBack(T t, P p, A a, V v);
}
