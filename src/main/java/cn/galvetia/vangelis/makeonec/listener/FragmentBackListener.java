/*
 * A single no-argument callback, onbackForward, that receives a fragment's back event.
 */
package cn.galvetia.vangelis.makeonec.listener;

/**
 * 监听fragment的返回
 */
public interface FragmentBackListener {
    void onbackForward();
}
