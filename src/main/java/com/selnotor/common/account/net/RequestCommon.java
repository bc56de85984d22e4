/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnotor.common.account.net;

public class RequestCommon {
}
