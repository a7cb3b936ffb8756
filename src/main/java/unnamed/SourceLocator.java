/*
 * Reports a position as a line number, column number and system identifier.
 */
package unnamed;

public interface SourceLocator {
    int getColumnNumber();

    int getLineNumber();

    String getSystemId();
}
