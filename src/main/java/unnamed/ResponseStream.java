/*
 * Combines StreamBase behavior with the ResponseSpec contract and adds no members.
 */
package unnamed;

public class ResponseStream extends StreamBase implements ResponseSpec {
}
