/*
 * Serializes a DOM Document to a caller's output stream as UTF-8 XML, without indentation and
 * marked standalone. Transformers are obtained from one shared factory through a synchronized
 * getter. Transformer failures are reported as false rather than thrown.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;

public final class XmlWriter {
    public static final XmlTransformerFactory factory = XmlTransformerFactory.newInstance();

    public static synchronized XmlTransformer getTransformer() throws XmlTransformerException {
        return factory.newTransformer();
    }

    public static boolean writeDocument(final Document doc, final OutputStream outputStream) {
        try {
            final XmlTransformer transformer = getTransformer();

            final XmlDomSource source = new XmlDomSource(doc);
            // closing the result only flushes, the caller's stream stays open
            final XmlStreamResult result = new XmlStreamResult(new FilterOutputStream(outputStream) {
                // Forwarding the whole array avoids FilterOutputStream's default of writing one
                // byte at a time.
                @Override
                public void write(final byte b[], final int off, final int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    out.flush();
                }
            });
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("indent", "no");
            transformer.setOutputProperty("standalone", "yes");

            transformer.transform(source, result);

            return true;
        } catch (XmlTransformerException e) {
            return false;
        }
    }
}
