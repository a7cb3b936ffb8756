/*
 * Stand-in for com.shockwave.pdfium.PdfPasswordException (pdfium-android): the document needs a password, or another
 * one.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
        super();
    }

    public PdfPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
