/*
 * Integer codes for server environments, from DEV at zero to MOCK at five.
 */
package com.torsario.net.envirenment;

public interface ServerEnv {
    int DEV = 0;
    int DEBUG = 1;
    int PRE = 2;
    int RELEASE_TEST = 3;
    int RELEASE_PRODUCT = 4;
    int MOCK = 5;
}
