/*
 * An RPC request that expects only an acknowledgement. The Void result completes with null when
 * the response Bundle's "ack" flag is true. A missing or false flag fails with RpcError code 4.
 */
package unnamed;

import android.os.Bundle;

/**
 * Request whose response only carries an acknowledgement flag.
 */
public final class OneWayRequest extends RpcRequest<Void> {

    public OneWayRequest(int id, int targetId, Bundle data) {
        super(id, 2, data);
    }

    @Override
    public final void handleResponse(Bundle response) {
        // A missing "ack" key defaults to false and is treated as a failure.
        if (response.getBoolean("ack", false)) {
            complete(null);
        } else {
            fail(new RpcError(4, "Invalid response to one way request", null));
        }
    }

    @Override
    public final boolean isOneWay() {
        return true;
    }
}
