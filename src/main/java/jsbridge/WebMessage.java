package jsbridge;

/** One call of the page to the bridge: the handler's name, its data and the page's callback id. */
public class WebMessage {
    public final String handlerName;
    public final String data;
    public final String callbackId;

    /**
     * Fields are final and set only here, so a message cannot change after it is made.
     */
    public WebMessage(String handlerName, String data, String callbackId) {
        this.handlerName = handlerName;
        this.data = data;
        this.callbackId = callbackId;
    }
}
