/*
 * Unchecked marker exception carrying no fields or message, so only its type distinguishes it.
 */
package com.selnotor.common.network.exception;

public class TokenNotExistException extends RuntimeException {
}
