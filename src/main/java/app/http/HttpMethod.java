/*
 * Selects the HttpService call that HttpRequest.execute dispatches to.
 */
package app.http;

enum HttpMethod {
    POST,
    DOWNLOAD
}
