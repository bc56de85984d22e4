/*
 * Names the form field that carries encrypted requests and the JSON key that holds encrypted
 * replies.
 */
package com.zalvidex.www.hotupdate.net;

/**
 * 设置与服务器交互数据的加密方式。如果想自定义加密方式，需要和服务器一一配合。
 */
class Constants {

    static final String encryptRequestName = "xghltbbhuvc";
    static final String encryptResponseName = "xghltbbhuvcr";
}
