/*
 * Unchecked exception that carries a string error code and a string message, both set once at
 * construction.
 */
package com.selnotor.common.network.exception;

public class ApiException extends RuntimeException{
    public final String mCode;

    public final String mMessage;

    public ApiException(String code, String msg){
        this.mCode = code;
        this.mMessage = msg;
    }
}
