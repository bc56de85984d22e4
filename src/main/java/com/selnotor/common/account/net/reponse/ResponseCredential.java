/*
 * Single public credential string, set by field name during JSON deserialization.
 */
package com.selnotor.common.account.net.reponse;

public class ResponseCredential {

    /**
     * credential : <credential>
     */

    public String credential;

}
