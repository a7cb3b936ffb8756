/*
 * Reads and writes a chartsheet part. The inherited worksheet state always comes from a template
 * made by serializing an empty WorksheetModel. The real chartsheet XML is parsed into the
 * chartsheet field and written back under a root "chartsheet" element. readWorkbook must run
 * before getDrawingRef or writeSheet, since both dereference chartsheet, which starts null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.namespace.QName;

/**
 * A chartsheet part whose underlying worksheet data is read from a blank template.
 */
public class ChartsheetPart extends WorksheetModel {

    /** The template XML, as written by an empty worksheet model. */
    public static final byte[] TEMPLATE = createTemplate();

    /** The chartsheet element of the XML document. */
    public se3 chartsheet;

    public static byte[] createTemplate() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Use a worksheet model to generate minimal valid XML
        try {
            // Runs once during class initialization; the checked IOException is rethrown unchecked
            // because a static initializer cannot declare it.
            new WorksheetModel().writeSheet(baos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    @Override
    public af3 getDrawingRef() {
        return chartsheet.C();
    }

    @Override
    public void readWorkbook(InputStream is) throws IOException {
        // The superclass reads the template rather than is, which leaves the caller's stream for
        // the chartsheet parser.
        super.readWorkbook(new ByteArrayInputStream(TEMPLATE));
        try {
            chartsheet = tg3.a.a(is, vf2.b).Q3();
        } catch (q23 e1) {
            throw new rf2(e1);
        }
    }

    @Override
    public void writeSheet(OutputStream out) throws IOException {
        s33 opts = new s33(
                vf2.b);
        // Names the root element "chartsheet", using the namespace taken from se3.f1's name.
        opts.o(new QName(se3.f1.getName()
                .getNamespaceURI(), "chartsheet"));
        chartsheet.M3(out, opts);
    }

}
