/*
 * Holds four margin values, top, left, bottom and right, each starting at 0.25.
 */
package com.mirevo.awt.ps;

class Margin {
   
    double top = 0.25, left = 0.25, bottom = 0.25, right = 0.25;
   
}
