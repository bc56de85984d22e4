/*
 * Integer codes for four load priority levels, ascending from low to immediate.
 */
package com.selnotor.common.images.config;

public interface PriorityMode {
    int PRIORITY_LOW = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_IMMEDIATE = 4;
}
