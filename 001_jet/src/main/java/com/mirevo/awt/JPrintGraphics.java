package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;

/**
 * JGraphics on a printer context of a PrintJob.
 */
public class JPrintGraphics extends JGraphics implements PrintGraphics {
    /**
     * Only returned by getPrintJob. Drawing goes through the wrapped Graphics.
     */
    private PrintJob job;

    public JPrintGraphics(Graphics g, PrintJob job) {
        super(g);
        this.job = job;
    }

    public PrintJob getPrintJob() {
        return job;
    }
}
