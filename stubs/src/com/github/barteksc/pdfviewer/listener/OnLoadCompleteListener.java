/*
 * STAND-IN for the PDF view library (com.github.barteksc:android-pdf-viewer, not served) and its
 * PDF renderer. Only the members PDFReaderActivity calls: it reads the document, checks it is a
 * PDF, counts its pages and shows that count instead of rendering the pages.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
