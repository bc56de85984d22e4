/*
 * handleException tests the throwable's type in a fixed order and returns the first match. Each
 * new ResponseThrowable keeps the original throwable as its cause, so stack traces survive the
 * mapping.
 */
package com.selnotor.common.network.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns whatever a request failed with into one code and message: the server's own result code
 * (ApiException), the HTTP status, or NETWORK_ERROR / UNKNOWN.
 */
public class ExceptionHandle {
    public static final int NETWORK_ERROR = -1;
    public static final int UNKNOWN = -3;

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int code;
            try {
                // resultCode arrives as a string. A null or non-numeric one, such as "E01", maps
                // to UNKNOWN (-3), and the server's message is kept.
                code = Integer.parseInt(apiException.mCode);
            } catch (NumberFormatException nfe) {
                code = UNKNOWN;
            }
            return new ResponseThrowable(e, code, apiException.mMessage);
        }
        if (e instanceof HttpException) {
            return new ResponseThrowable(e, ((HttpException) e).code(), e.getMessage());
        }
        if (e instanceof IOException) {
            // Any I/O failure, such as a timeout or no connection, gets code -1 and a fixed
            // user-facing message.
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败，请检查网络设置");
        }
        return new ResponseThrowable(e, UNKNOWN, e.getMessage());
    }

    /**
     * code and errorMessage are public fields; errorMessage is also the exception's message.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String errorMessage;

        public ResponseThrowable(Throwable cause, int code, String errorMessage) {
            super(errorMessage, cause);
            this.code = code;
            this.errorMessage = errorMessage;
        }
    }
}
