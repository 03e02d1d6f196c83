/*
 * A generic callback that receives either a result of type E or an HTTP response code with an
 * error message.
 */
package cn.galvetia.vangelis.makeonec.model.common;

/**
 * http请求结果的回调
 */
public interface HttpRequestStatusListener<E> {
    void success(final E e);

    void error(int responseCode, String errorMsg);
}
