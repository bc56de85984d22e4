/*
 * Single public boolean isExist, set by field name during JSON deserialization.
 */
package com.selnotor.common.account.net.reponse;

public class ResponseVerifyUserName {

    /**
     * isExist : false
     */

    public boolean isExist;

}
