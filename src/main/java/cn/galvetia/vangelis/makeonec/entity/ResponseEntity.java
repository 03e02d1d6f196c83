package cn.galvetia.vangelis.makeonec.entity;

/**
 * The envelope of every /v2 answer: a status code, its description and the payload.
 */
public class ResponseEntity<T> {
    public static final int CODE_SUCCESS = 200;
    /** The token is unknown or was replaced by a login elsewhere. */
    public static final int CODE_TOKEN_INVALID = 401;

    private int code;
    private String description;
    private T response;
    /** The server's time of the answer, in seconds. */
    private String timestamp;

    public boolean success() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getResponse() {
        return response;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
