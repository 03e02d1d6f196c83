/*
 * Logout screen callbacks: success, or failure with a message.
 */
package cn.galvetia.vangelis.makeonec.model.user;

public interface ILogoutView {
    void showLogoutSuccessView();

    void showLogoutFailView(String message);
}
