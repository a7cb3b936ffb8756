/*
 * Exposes createRequest, a method declared to return an EventBus.
 */
package unnamed;

public class RequestFactory {
    public EventBus createRequest() {
        throw null;
    }
}
