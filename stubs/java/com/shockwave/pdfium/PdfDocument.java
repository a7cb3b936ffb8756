/*
 * Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android, whose native library has no build for this host): an
 * open document, here the one pdfbox-android read.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

public class PdfDocument {
    com.tom_roush.pdfbox.pdmodel.PDDocument document;

    PdfDocument(com.tom_roush.pdfbox.pdmodel.PDDocument document) {
        this.document = document;
    }

    public static class Meta {
        String title;
        String author;
        String subject;
        String keywords;
        String creator;
        String producer;
        /**
         * PdfiumCore here never sets creationDate or modDate, so they stay null; pdfium-android
         * fills them from the document.
         */
        String creationDate;
        String modDate;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /**
     * Empty here: no title, page index or children, unlike pdfium-android's Bookmark.
     */
    public static class Bookmark {
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
