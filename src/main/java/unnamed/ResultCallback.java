/*
 * A deprecated callback that receives a single integer result.
 */
package unnamed;

@Deprecated
public interface ResultCallback {
   void onResult(int result);
}
