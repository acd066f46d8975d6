/*
 * Holds the organization and product names used in resource error prompts.
 */
package jet;

public class logoResource {
    public static String CompanyName = "ExampleSoft";
    public static String ProductName = "JReport";

    public logoResource() {

    }
}
