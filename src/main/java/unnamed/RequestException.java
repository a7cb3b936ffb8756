/*
 * An unchecked exception that carries only a message.
 */
package unnamed;

public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
