/*
 * View callbacks reporting whether deleting an anniversary worked, with a message on failure.
 */
package cn.galvetia.vangelis.makeonec.model.love;

public interface IDeleteAnniversaryView {
    void deleteAnniversarySuccess();

    void deleteAnniversaryError(String errorMsg);
}
