/*
 * Carries a result code and optional description for bridge replies.
 */
package app.result

open class BaseResult {
    var code: Int? = null
    var description: String? = null
}
