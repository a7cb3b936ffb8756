/*
 * Keeps a set of gw requests and forwards the lifecycle callbacks onStart, onStop and onDestroy to
 * each one. Adding or removing a request only changes tracking; it never starts or clears the
 * request itself.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestTracker implements uu {
  /**
   * Backed by a WeakHashMap, so a request that nothing else references can drop out without
   * removeRequest being called. Membership follows the requests' equals and hashCode, so equal
   * requests are tracked once.
   */
  public final Set<gw<?>> requests =
      Collections.newSetFromMap(new WeakHashMap<gw<?>, Boolean>());

  public void clearRequests() {
    requests.clear();
  }

  /** Returns the tracked requests as a list. */
  public List<gw<?>> getRequests() {
    return xw.j(requests);
  }

  /**
   * Starts tracking the given request.
   *
   * <p>This method does not start the requests.
   */
  public void addRequest(gw<?> request) {
    requests.add(request);
  }

  /**
   * Stops tracking the given requests.
   *
   * <p>This method does not clear the requests.
   */
  public void removeRequest(gw<?> request) {
    requests.remove(request);
  }

  /** Passes onDestroy to every tracked request. */
  @Override
  public void onDestroy() {
    for (gw<?> request : xw.j(requests)) {
      request.onDestroy();
    }
  }

  /** Passes onStart to every tracked request. */
  @Override
  public void onStart() {
    for (gw<?> request : xw.j(requests)) {
      request.onStart();
    }
  }

  /** Passes onStop to every tracked request. */
  @Override
  public void onStop() {
    for (gw<?> request : xw.j(requests)) {
      request.onStop();
    }
  }
}
