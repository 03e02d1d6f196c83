/*
 * View callbacks for removing the lover relationship; failure reports both a code and a message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

public interface IDeleteLoverView {
    void deleteLoverSuccess();

    void deleteLoverFail(int code, String errorMsg);
}
