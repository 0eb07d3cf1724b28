/*
 * Immutable event holding one code, such as LOGIN_EXPIRED (257), which JsonCallback posts on a 401
 * reply.
 */
package app.network;

/**
 * Posted on EventBus when a request fails in a way the whole app handles (e.g. login expired).
 */
public class ResultEvent {

    /** 登录过期 */
    public static final int LOGIN_EXPIRED = 257;

    private final int code;

    public ResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
