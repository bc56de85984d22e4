/*
 * Body for the SMS code POST, holding phone and type.
 */
package com.selnotor.common.account.net.request;

public class RequestSendSms {
    public String phone;
    public String type;

    public RequestSendSms(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
