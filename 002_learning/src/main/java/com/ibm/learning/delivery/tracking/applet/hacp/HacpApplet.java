package com.ibm.learning.delivery.tracking.applet.hacp;

import com.ibm.learning.api.tracking.hacp.HacpAdapter;
import com.ibm.learning.delivery.tracking.applet.TrackingApplet;
import com.ibm.learning.tracking.hacp.HacpConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Applet that gives page JavaScript the AICC Java functions (LMSInitialize ... LMSGetErrorString)
 * and exchanges the AICC data with the tracking service by HACP: GetParam when initialized,
 * PutParam on commit and ExitAU on finish.
 *
 * An element is an AICC data group (core, core_lesson, evaluation ...) and the format the
 * keyword in it; a null keyword names the whole group and a null group the whole AICC data.
 */
public class HacpApplet extends TrackingApplet implements HacpAdapter, HacpConstants
{
   /**
    * Error codes of the adapter itself (the service answers the HACP ones).
    */
   private static final int ERROR_GENERAL = 101;
   /**
    * Set by checkInitialized when a call comes before LMSInitialize or after LMSFinish.
    */
   private static final int ERROR_NOT_INITIALIZED = 301;

   /**
    * Line end used both to join received data lines and to write AICC data.
    */
   private static final String CR_LF = "\r\n";
   private static final String MIME_TYPE = "text/plain";
   private static final String RESPONSE_ERROR = "error";
   private static final String RESPONSE_ERROR_TEXT = "error_text";
   private static final String TEXT_NOT_INITIALIZED = "Not initialized";

   /**
    * The AICC data as read by GetParam and changed by LMSSetValue.
    */
   private AiccData _data = new AiccData(null);
   /**
    * The AICC data set since the last commit, which PutParam posts.
    */
   private AiccData _changes = new AiccData(null);

   /**
    * Returns information about the applet.
    */
   public String getAppletInfo()
   {
      return getCopyright();
   }

   /**
    * No release date is recorded: the copyright shows the current date only.
    */
   protected Date getReleaseDate()
   {
      return null;
   }

   /**
    * Gets the AICC data from the service by GetParam.
    */
   public boolean LMSInitialize()
   {
      String method = "LMSInitialize";
      logEntry(method);
      // GetParam posts no AICC data; a null answer means an error and leaves the applet
      // uninitialized.
      String data = postRequest(COMMAND_GET_PARAM, null);
      boolean retVal = data != null;

      if (retVal)
      {
         _data = new AiccData(data);
         // Data just read from the service has nothing to commit yet.
         _changes = new AiccData(null);
      }

      setInitialized(retVal);
      logExit(method, String.valueOf(retVal));
      return retVal;
   }

   /**
    * Posts the AICC data set since the last commit by PutParam.
    */
   public boolean LMSCommit()
   {
      String method = "LMSCommit";
      logEntry(method);
      // Without initialization nothing is posted. The changes are cleared only after the service
      // accepts them, so a failed commit keeps them for the next try.
      boolean retVal = checkInitialized()
            && postRequest(COMMAND_PUT_PARAM, _changes.toString()) != null;

      if (retVal)
      {
         _changes = new AiccData(null);
      }

      logExit(method, String.valueOf(retVal));
      return retVal;
   }

   /**
    * Commits (through the applet's own LMSCommit) and ends the session by ExitAU.
    */
   public boolean LMSFinish()
   {
      String method = "LMSFinish";
      logEntry(method);
      // A failed commit stops the finish: ExitAU is not sent and the session stays initialized.
      boolean retVal = checkInitialized() && LMSCommit();

      if (retVal)
      {
         retVal = postRequest(COMMAND_EXIT_AU, null) != null;
         // The session ends here even when ExitAU fails.
         setInitialized(false);
      }

      logExit(method, String.valueOf(retVal));
      return retVal;
   }

   public String LMSGetErrorString()
   {
      String retVal = getErrorMessage();
      return retVal != null ? retVal : "";
   }

   public int LMSGetLastError()
   {
      return getErrorCode();
   }

   public String LMSGetValue(String element, String format)
   {
      String method = "LMSGetValue";
      logEntry(method, new String[] {element, format});
      String retVal = null;

      if (checkInitialized())
      {
         // A null element returns all AICC data as text; an unknown group or keyword comes back as
         // an empty string below.
         retVal = element == null ? _data.toString() : _data.get(element, format);
      }

      logExit(method, retVal);
      return retVal != null ? retVal : "";
   }

   public boolean LMSSetValue(String element, String format, String value)
   {
      String method = "LMSSetValue";
      logEntry(method, new String[] {element, format, value});
      boolean retVal = checkInitialized();

      if (retVal && element == null)
      {
         // A null element replaces all data, and all of the new data counts as changed.
         _data = new AiccData(value);
         _changes = new AiccData(value);
      }
      else if (retVal)
      {
         // Set in both, so the value reads back at once and is posted on the next commit.
         _data.set(element, format, value);
         _changes.set(element, format, value);
      }

      logExit(method, String.valueOf(retVal));
      return retVal;
   }

   /**
    * Clears the error, or sets "not initialized" and returns false.
    */
   private boolean checkInitialized()
   {
      boolean retVal = isInitialized();
      // A successful check clears the error left by an earlier call.
      setErrorCode(retVal ? ERROR_NONE : ERROR_NOT_INITIALIZED, retVal ? null : TEXT_NOT_INITIALIZED);
      return retVal;
   }

   /**
    * Posts the HACP command with the given AICC data (or none) and returns the aicc_data of the
    * answer ("" if it has none), or null with the error set when the service answers an error or
    * cannot be reached.
    */
   protected String postRequest(String command, String data)
   {
      Hashtable parameters = new Hashtable();
      URLConnection connection = null;
      String retVal = null;

      // Command and version go with every request; aicc_data goes only when given.
      parameters.put(PARAMETER_COMMAND, command);
      parameters.put(PARAMETER_VERSION, HACP_VERSION);

      if (data != null)
      {
         parameters.put(PARAMETER_AICC_DATA, data);
      }

      try
      {
         connection = openConnection(MIME_TYPE);
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               postRequest(connection, parameters), getEncoding()));
         int errorCode = ERROR_NONE;
         String errorText = null;
         StringBuffer aiccData = null;

         try
         {
            // Once the aicc_data line is seen, it and every later line belong to the data,
            // whatever they hold: "aicc_data=[core]" then "score=80" gives "[core]\r\nscore=80".
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
               int index = line.indexOf(EQUALS);
               String key = index < 0 ? "" : line.substring(0, index).trim();

               if (aiccData != null)
               {
                  aiccData.append(CR_LF).append(line);
               }
               else if (key.equalsIgnoreCase(PARAMETER_AICC_DATA))
               {
                  aiccData = new StringBuffer(line.substring(index + 1));
               }
               else if (key.equalsIgnoreCase(RESPONSE_ERROR))
               {
                  // A non-numeric error value throws NumberFormatException, caught below as a
                  // general error.
                  errorCode = Integer.parseInt(line.substring(index + 1).trim());
               }
               else if (key.equalsIgnoreCase(RESPONSE_ERROR_TEXT))
               {
                  errorText = line.substring(index + 1).trim();
               }
            }
         }
         finally
         {
            reader.close();
         }

         // Set even on success, so an answer without error clears an earlier one.
         setErrorCode(errorCode, errorText);

         if (errorCode == ERROR_NONE)
         {
            // An answer with no aicc_data line still succeeds, with empty data.
            retVal = aiccData != null ? aiccData.toString() : "";
         }
      }
      catch (IOException | NumberFormatException e)
      {
         // A failed connection or a malformed answer is a general error with the exception text.
         setErrorCode(ERROR_GENERAL, e.toString());
      }
      finally
      {
         // The connection is closed on every path, error or not.
         if (connection != null)
         {
            closeConnection(connection);
         }
      }

      return retVal;
   }

   /**
    * AICC data: groups ([name] lines) of keyword=value lines or free text, in the order given;
    * names and keywords are matched ignoring case.
    */
   private static final class AiccData
   {
      /**
       * Groups stay in the order first met, so toString writes them back in that order; a key
       * keeps the case it first had.
       */
      private final Map<String, List<String>> _groups = new LinkedHashMap<String, List<String>>();

      AiccData(String text)
      {
         List<String> lines = null;

         if (text != null)
         {
            // CR LF, CR or LF each end a line. Lines before the first [group] and blank lines are
            // dropped; the others are stored untrimmed.
            for (String line : text.split("\r\n|\r|\n"))
            {
               String trimmed = line.trim();

               if (trimmed.startsWith("[") && trimmed.endsWith("]"))
               {
                  // A repeated group name, in any case, adds its lines to the group first seen.
                  lines = group(trimmed.substring(1, trimmed.length() - 1).trim(), true);
               }
               else if (lines != null && trimmed.length() > 0)
               {
                  lines.add(line);
               }
            }
         }
      }

      /**
       * Case-insensitive lookup goes through all groups; with create false an unknown name gives
       * null.
       */
      private List<String> group(String name, boolean create)
      {
         for (Map.Entry<String, List<String>> entry : _groups.entrySet())
         {
            if (entry.getKey().equalsIgnoreCase(name))
            {
               return entry.getValue();
            }
         }

         List<String> retVal = create ? new ArrayList<String>() : null;

         if (create)
         {
            _groups.put(name, retVal);
         }

         return retVal;
      }

      private static int find(List<String> lines, String keyword)
      {
         for (int i = 0; i < lines.size(); i++)
         {
            String line = lines.get(i);
            int index = line.indexOf(EQUALS);

            // index > 0: a line starting with EQUALS has no keyword and never matches. Only the
            // first match counts.
            if (index > 0 && line.substring(0, index).trim().equalsIgnoreCase(keyword))
            {
               return i;
            }
         }

         return -1;
      }

      String get(String name, String keyword)
      {
         List<String> lines = group(name, false);
         int index = lines == null || keyword == null ? -1 : find(lines, keyword);

         // A null keyword returns the whole group joined by CR LF.
         if (lines != null && keyword == null)
         {
            return String.join(CR_LF, lines);
         }

         // The value is the text after the first EQUALS, trimmed: " score = 80 " gives "80".
         return index < 0 ? null : lines.get(index).substring(lines.get(index).indexOf(EQUALS) + 1).trim();
      }

      void set(String name, String keyword, String value)
      {
         // Setting creates the group when it is missing.
         List<String> lines = group(name, true);

         if (keyword == null)
         {
            // A null keyword replaces the whole group with the lines of value.
            lines.clear();
            lines.addAll(Arrays.asList(value.split("\r\n|\r|\n")));
            return;
         }

         int index = find(lines, keyword);
         String line = keyword + EQUALS + value;

         // A new keyword goes to the end; a known one keeps its position.
         if (index < 0)
         {
            lines.add(line);
         }
         else
         {
            lines.set(index, line);
         }
      }

      public String toString()
      {
         StringBuffer buffer = new StringBuffer(256);

         for (Map.Entry<String, List<String>> entry : _groups.entrySet())
         {
            // Each group is written as [name] then its lines, every line ending in CR LF.
            buffer.append('[').append(entry.getKey()).append(']').append(CR_LF);

            for (String line : entry.getValue())
            {
               buffer.append(line).append(CR_LF);
            }
         }

         return buffer.toString();
      }
   }
}
