package callback;

/**
 * Receives a status code, an exception, or a result string.
 */
public interface ResultCallback {
    /**
     * @param status 状态码
     */
    void onStatus(int status);

    /**
     * 出错时走的这个方法
     */
    void onError(Exception e);

    /**
     * @param message 返回结果
     */
    void onMessage(String message);
}
