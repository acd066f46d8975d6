// Stand-in for the PDF object library com.ixridor.pj, outside code that no registry serves.
package com.ixridor.pj;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import com.ixridor.pj.exception.InvalidPdfObjectException;
import com.ixridor.pj.exception.PjException;
import com.ixridor.pj.object.PjDictionary;
import com.ixridor.pj.object.PjName;
import com.ixridor.pj.object.PjNumber;
import com.ixridor.pj.object.PjObject;
import com.ixridor.pj.object.PjPage;
import com.ixridor.pj.object.PjPages;
import com.ixridor.pj.object.PjReference;
import com.ixridor.pj.object.PjResources;

/**
 * Stand-in for the PDF document of the PDF object library com.ixridor.pj (outside code no
 * registry serves; this stand-in writes PDF 1.4 itself). A new document holds a catalog, the root
 * of the page tree with one empty page, and one resource dictionary. Objects are numbered from 1
 * in the order they are registered; they stay changeable until endFile writes the whole document
 * to the file given to startFile.
 */
public class Pdf {
    private Vector objects = new Vector();
    private int catalog, rootPages, resources;
    private String fileName;

    public Pdf() {
        PjPages pages = new PjPages();
        rootPages = registerObject(pages);
        PjDictionary cat = new PjDictionary();
        cat.add(PjName.TYPE, new PjName("Catalog"));
        cat.add(new PjName("Pages"), new PjReference(new PjNumber(rootPages)));
        catalog = registerObject(cat);
        resources = registerObject(new PjResources());
        appendPage(registerObject(new PjPage()));
    }

    /** A new document that endFile writes to the file fileName. */
    public Pdf(String fileName) throws IOException, PjException {
        this();
        startFile(fileName);
    }

    public int registerObject(PjObject obj) {
        objects.addElement(obj);
        return objects.size();
    }

    public PjObject getObject(int number) throws InvalidPdfObjectException {
        if (number < 1 || number > objects.size())
            throw new InvalidPdfObjectException("no object " + number);
        return (PjObject) objects.elementAt(number - 1);
    }

    public int getRootPages() {
        return rootPages;
    }

    /** Object number of page n (from 1). */
    public int getPage(int n) throws InvalidPdfObjectException {
        Vector kids = ((PjPages) getObject(rootPages)).getKids();
        if (n < 1 || n > kids.size())
            throw new InvalidPdfObjectException("no page " + n);
        return ((PjReference) kids.elementAt(n - 1)).getObjNumber();
    }

    /** Adds the registered page pageRef at the end of the document. */
    public void appendPage(int pageRef) {
        PjPages pages = (PjPages) objects.elementAt(rootPages - 1);
        ((PjPage) objects.elementAt(pageRef - 1)).setParent(new PjReference(new PjNumber(rootPages)));
        pages.addKid(new PjReference(new PjNumber(pageRef)));
    }

    /** Makes the registered stream contentRef the contents of the page. */
    public void addToPage(PjPage page, int contentRef) {
        page.setContents(new PjReference(new PjNumber(contentRef)));
    }

    public PjResources getResources() {
        return (PjResources) objects.elementAt(resources - 1);
    }

    public int getResourceID() {
        return resources;
    }

    public void startFile(String fileName) {
        this.fileName = fileName;
    }

    /** Nothing is written before endFile, since pages and resources may still change. */
    public void writeToFile() throws IOException {
    }

    public void endFile() throws IOException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            writeTo(out);
        }
    }

    public void writeTo(OutputStream os) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long[] offsets = new long[objects.size()];
        out.write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes("ISO-8859-1"));
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            out.write(((i + 1) + " 0 obj\n").getBytes("ISO-8859-1"));
            ((PjObject) objects.elementAt(i)).writeTo(out);
            out.write("\nendobj\n".getBytes("ISO-8859-1"));
        }
        long xref = out.size();
        StringBuilder s = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < offsets.length; i++)
            s.append(String.format("%010d 00000 n \n", offsets[i]));
        s.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root ").append(catalog)
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(s.toString().getBytes("ISO-8859-1"));
        out.writeTo(os);
    }
}
