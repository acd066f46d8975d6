package com.ibm.learning.tracking;

/**
 * Data bucket shared by the activities of a session.
 */
public interface DataBucketObject
{
} // interface DataBucketObject
