/*
 * RxJava error consumer that converts any Throwable into a readable message through
 * ExceptionHandle and hands only that message to the subclass's errorMsg.
 */
package com.selnotor.common.network;

import com.selnotor.common.network.exception.ExceptionHandle;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public abstract class ConsumerThrowable implements Consumer<Throwable> {

    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        errorMsg(ExceptionHandle.handleException(throwable).errorMessage);
    }

    public abstract void errorMsg(String message);
}
