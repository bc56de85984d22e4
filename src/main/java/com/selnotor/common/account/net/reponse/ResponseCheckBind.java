/*
 * Single public boolean isBind, set by field name during JSON deserialization.
 */
package com.selnotor.common.account.net.reponse;

public class ResponseCheckBind {

    /**
     * isBind : true
     */

    public boolean isBind;

}
