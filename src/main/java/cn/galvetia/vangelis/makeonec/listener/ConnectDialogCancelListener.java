/*
 * A single callback that is invoked when a connect dialog's cancel action is clicked.
 */
package cn.galvetia.vangelis.makeonec.listener;

public interface  ConnectDialogCancelListener {
    /*
    * 功能：取消
    * 参数：无
    * 返回：无
    */
    void cancelClick();
}
