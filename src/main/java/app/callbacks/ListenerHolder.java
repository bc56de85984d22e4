/*
 * Declares a listener for page lifecycle events: start, finish, progress, error, resource received
 * and close. Each event receives a URL and an integer code.
 */
package app.callbacks;

public class ListenerHolder {

    public interface PageEventListener {

        void onPageStarted(String url, int code);

        void onPageFinished(String url, int code);

        void onProgress(String url, int code);

        void onPageError(String url, int code);

        void onResourceReceived(String url, int code);

        void onPageClosed(String url, int code);

    }
}
