/*
 * A Runnable that is posted to the main thread and calls the callback's onFinish.
 */
package unnamed;

public class FinishTask implements Runnable {
    public final Dispatcher dispatcher;

    public FinishTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.callback.onFinish();
    }
}
