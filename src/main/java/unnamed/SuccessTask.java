/*
 * A Runnable that holds a request and its result so both can be posted to the main thread. When
 * run, it passes them to the callback's onSuccess.
 */
package unnamed;

public class SuccessTask implements Runnable {
    public final Dispatcher dispatcher;
    public final HttpTask request;
    public final Object result;

    public SuccessTask(Dispatcher dispatcher, HttpTask request, Object result) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        dispatcher.callback.onSuccess(request, result);
    }
}
