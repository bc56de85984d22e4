/*
 * Unchecked marker exception with no fields, so its type alone signals the case.
 */
package com.selnotor.common.network.exception;

public class TokenInvalidException extends RuntimeException {
}
