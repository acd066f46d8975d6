/*
 * Adds the PrinterGraphics query to a JGraphics2D; getPrinterJob returns the job given to the
 * constructor.
 */
package com.mirevo.awt;

import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * JGraphics2D on a printer context of a PrinterJob.
 */
public class JPrinterGraphics extends JGraphics2D implements PrinterGraphics {
    private PrinterJob job;

    public JPrinterGraphics(Graphics2D g, PrinterJob job) {
        super(g);
        this.job = job;
    }

    public PrinterJob getPrinterJob() {
        return job;
    }
}
