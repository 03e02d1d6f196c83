/*
 * A single callback for when the user cancels a visible progress indicator.
 */
package cn.galvetia.vangelis.makeonec.listener;

public interface ProgressStatusListener {
    //点击事件
    void onCancelProgress();
}
