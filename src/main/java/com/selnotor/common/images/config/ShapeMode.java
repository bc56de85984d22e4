/*
 * Integer codes that name four image shapes, starting at zero for RECT.
 */
package com.selnotor.common.images.config;

public interface ShapeMode {
    int RECT = 0;
    int RECT_ROUND = 1;
    int OVAL = 2;
    int SQUARE = 3;
}
