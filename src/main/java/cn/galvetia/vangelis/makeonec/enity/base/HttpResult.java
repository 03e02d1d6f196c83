package cn.galvetia.vangelis.makeonec.enity.base;

/**
 * The envelope of every answer of the API in config.MakeOneService: a result code (100 success,
 * the others listed in http.MakeOneApiException) and the payload in response, absent when the
 * call returns nothing.
 */
public class HttpResult<T> {

    private int code;
    private T response;

    public int getCode() {
        return code;
    }

    public T getResponse() {
        return response;
    }
}
