/*
 * Result codes: zero marks success and minus one marks failure.
 */
package com.xg.storage

object  Constants {
    const val RESULT_CODE_SUCCESS = 0
    const val RESULT_CODE_FAIL = -1
}
