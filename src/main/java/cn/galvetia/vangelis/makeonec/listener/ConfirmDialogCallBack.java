/*
 * Two callbacks, one for confirming and one for cancelling, that a confirmation prompt reports
 * back through.
 */
package cn.galvetia.vangelis.makeonec.listener;

public interface ConfirmDialogCallBack {
    //确认
    void confirm();

    //取消
    void cancel();
}
