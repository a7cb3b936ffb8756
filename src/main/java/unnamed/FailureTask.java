/*
 * A Runnable that captures one failure's arguments so the dispatcher can post them to the main
 * thread. When run, it passes them unchanged to the callback's onFailed.
 */
package unnamed;

import java.io.IOException;

public class FailureTask implements Runnable {
    public final Dispatcher dispatcher;
    public final HttpTask request;
    public final HttpTask.ErrorType type;
    public final int code;
    public final String message;
    public final IOException e;

    public FailureTask(Dispatcher dispatcher, HttpTask request, HttpTask.ErrorType type, int code, String message, IOException e) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.type = type;
        this.code = code;
        this.message = message;
        this.e = e;
    }

    @Override
    public void run() {
        dispatcher.callback.onFailed(request, type, code, message, e);
    }
}
