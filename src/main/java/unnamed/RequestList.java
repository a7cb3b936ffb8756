/*
 * A syntax node that holds request entries in order. The parsing constructor keeps reading entries
 * while the next token is a primary or secondary entry token, and accept hands the visitor to each
 * entry in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RequestList extends Node {
    public final List<RequestEntry> items;

    public RequestList() {
        items = new ArrayList<>();
    }

    @Override
    public void accept(Node.Visitor visitor) {
        for (RequestEntry item : items) {
            item.accept(visitor);
        }
    }

    public RequestList(TokenReader reader) {
        List<RequestEntry> list = new ArrayList<>();
        while (reader.peekType() == PrimaryEntryToken.class || reader.peekType() == SecondaryEntryToken.class) {
            list.add(RequestEntry.parse(reader));
        }
        items = list;
    }
}
