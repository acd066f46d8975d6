package com.ibm.learning.api.tracking.hacp;

/**
 * Adapter class to allow communication between Java and the AICC
 * pre-defined Java functions.
 */
public interface HacpAdapter {

   /**
    * Initializes the LMS to prepare for data exchange.
    */
   public boolean LMSInitialize();

   /**
    * Submits all data changes to the LMS.
    */
   public boolean LMSCommit();

   /**
    * Closes the communication session with the LMS.
    */
   public boolean LMSFinish();

   /**
    * Returns the error  associated with the last process.
    */
   public String LMSGetErrorString();

   /**
    * Returns the last error that occurred during an API call.
    */
   public int LMSGetLastError();

   /**
    * Get the current value for the specified element.
    */
   public String LMSGetValue(String element, String format);

   /**
    * Set the value for the element.
    */
   public boolean LMSSetValue(String element, String format, String value);
}
