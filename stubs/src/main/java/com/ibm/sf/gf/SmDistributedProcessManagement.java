// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** Work areas of the distributed process. */
public interface SmDistributedProcessManagement {
    DistributedProcess getDP() throws GFException;

    void createWorkArea(DistributedProcess dp) throws GFException;

    void deleteWorkArea() throws GFException;
}
