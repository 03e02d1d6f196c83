/*
 * Generic HTTP result callback: a value of type E on success, or an integer code with a message on
 * failure.
 */
package cn.galvetia.vangelis.makeonec.service.listener.common;

public interface HttpRequestStatusListener<E> {
    void success(E success);
    void error(int code, String errMsg);
}
