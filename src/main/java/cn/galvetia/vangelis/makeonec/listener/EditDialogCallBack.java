/*
 * A single callback that hands the text typed into an edit dialog back to its caller.
 */
package cn.galvetia.vangelis.makeonec.listener;

public interface EditDialogCallBack {
    /*
    * 功能：点击事件
    * 参数：strInfo:输入框内容
    * 返回：无
    */
    void onClick(String strInfo);
}
