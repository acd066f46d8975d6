/*
 * Declares one init operation for chart paper implementations.
 */
package jet.chart;

public interface graphPaper {
    void init();
}
