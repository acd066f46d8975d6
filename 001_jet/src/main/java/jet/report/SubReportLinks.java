/*
 * A public holder for a report name, URL value, owning JetLink and list of links.
 */
package jet.report;

import java.util.Vector;

public class SubReportLinks {
    public String rptName;
    public Vector links = new Vector(3);
    public JetLink owner;
    public String urlValue;
}
