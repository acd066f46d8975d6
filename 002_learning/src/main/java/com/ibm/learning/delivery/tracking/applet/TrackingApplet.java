package com.ibm.learning.delivery.tracking.applet;

import com.ibm.learning.tracking.TrackingConstants;

import java.applet.Applet;
import java.awt.Graphics;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This abstract class is the base for all AICC Web-based course applets.
 *
 */
public abstract class TrackingApplet extends Applet implements TrackingConstants
{
   protected static final char EQUALS = '=';
   protected static final char SPACE = ' ';

   /**
    * Logging levels.
    */
   protected static final int LEVEL_SEVERE = 1;
   protected static final int LEVEL_WARNING = 2;
   protected static final int LEVEL_INFO = 3;
   protected static final int LEVEL_FINE = 4;
   protected static final int LEVEL_FINER = 5;
   protected static final int LEVEL_FINEST = 6;
   private static final int LEVEL_ALL = Integer.MAX_VALUE;
   private static final int LEVEL_OFF = Integer.MIN_VALUE;

   private static final String DEFAULT_11_ENCODING = "UTF8";
   private static final String HEADER_VALUE_SEPARATOR = ": ";
   private static final String KEY_ACCEPT = "Accept";
   private static final String KEY_ACCEPT_CHARSET = "Accept-Charset";
   private static final String KEY_CONTENT_TYPE = "Content-Type";
   private static final String KEY_REFERER = "Referer";
   private static final String KEY_VALUE_SEPARATOR = "=";
   private static final String LINE_SEPARATOR = System.getProperty("line.separator");
   private static final String LOGGING_LEVEL_OFF = "OFF";
   private static final String LOGGING_LEVEL_SEVERE = "SEVERE";
   private static final String LOGGING_LEVEL_WARNING = "WARNING";
   private static final String LOGGING_LEVEL_INFO = "INFO";
   private static final String LOGGING_LEVEL_FINE = "FINE";
   private static final String LOGGING_LEVEL_FINER = "FINER";
   private static final String LOGGING_LEVEL_FINEST = "FINEST";
   private static final String LOGGING_LEVEL_ALL = "ALL";
   private static final String PARAMETER_CHARSET = "charset";
   private static final String PARAMETER_SEPARATOR = "&";
   private static final String RESOURCE_BUNDLE = "com.ibm.learning.delivery.tracking.applet.TrackingAppletResources";
   private static final String RESOURCE_DEBUG_CONNECTION_CLOSED = "debug.connection.closed";
   private static final String RESOURCE_DEBUG_CONNECTION_OPEN = "debug.connection.open";
   private static final String RESOURCE_DEBUG_REQUEST_CLOSED = "debug.request.closed";
   private static final String RESOURCE_DEBUG_REQUEST_OBTAINED = "debug.request.obtained";
   private static final String RESOURCE_DEBUG_REQUEST_OPEN = "debug.request.open";
   private static final String RESOURCE_DEBUG_REQUEST_PARAMETERS = "debug.request.parameters";
   private static final String RESOURCE_DEBUG_REQUEST_PROPERTY = "debug.request.property";
   private static final String RESOURCE_DEBUG_REQUEST_RELEASED = "debug.request.released";
   private static final String RESOURCE_DEBUG_REQUEST_SENT = "debug.request.sent";
   private static final String RESOURCE_DEBUG_REQUEST_WRITE = "debug.request.write";
   private static final String RESOURCE_DEBUG_REQUEST_WRITTEN = "debug.request.written";
   private static final String RESOURCE_DEBUG_RESPONSE_HEADER = "debug.response.header";
   private static final String RESOURCE_ERROR_INVALID_TRACKING_ID = "err.invalid.tracking.id";
   private static final String RESOURCE_STRING_COPYRIGHT_1 = "str.copyright.1";
   private static final String RESOURCE_STRING_COPYRIGHT_2 = "str.copyright.2";
   private static final String RESOURCE_STRING_LOG_MESSAGE = "str.log.message";
   private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_ENCODING = "str.parameter.description.encoding";
   private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_LOGGING_LEVEL = "str.parameter.description.loggingLevel";
   private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_TRACKING_ID = "str.parameter.description.trackingId";
   private static final String RESOURCE_STRING_PARAMETER_DESCRIPTION_TRACKING_URL = "str.parameter.description.trackingUrl";
   private static final String RESOURCE_STRING_PARAMETER_TYPE_ENCODING = "str.parameter.type.encoding";
   private static final String RESOURCE_STRING_PARAMETER_TYPE_LOGGING_LEVEL = "str.parameter.type.loggingLevel";
   private static final String RESOURCE_STRING_PARAMETER_TYPE_TRACKING_ID = "str.parameter.type.trackingId";
   private static final String RESOURCE_STRING_PARAMETER_TYPE_TRACKING_URL = "str.parameter.type.trackingUrl";
   private static final String RESOURCE_TRACE_METHOD_ENTRY = "trace.method.entry";
   private static final String RESOURCE_TRACE_METHOD_EXIT = "trace.method.exit";
   private static final String RESOURCE_TRACE_METHOD_EXIT_ERROR = "trace.method.exit.error";
   private static final String RESOURCE_TRACE_METHOD_EXIT_ERROR_MESSAGE = "trace.method.exit.error.message";
   private static final String RESOURCE_XSTR_PARAMETER_LIST = "xstr.parameter.list";
   private static final String VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded";
   private static final char PERCENT = '%';
   private static final char PLUS = '+';
   private static final char QUOTE = '"';
   private static final char SEMICOLON = ';';

   /**
    * Maps bytes to their ASCII equivalents for
    * Integer to hexadecimal character conversion.
    */
   private static final transient char[] HEX_VALUES =
   {
      '0',
      '1',
      '2',
      '3',
      '4',
      '5',
      '6',
      '7',
      '8',
      '9',
      'A',
      'B',
      'C',
      'D',
      'E',
      'F'
   };
   /**
    * The resource bundle for this Applet.
    */
   private static transient ResourceBundle s_resourceBundle = ResourceBundle.getBundle(
         RESOURCE_BUNDLE);
   /**
    * The bitset used to determine which characters
    * must not be URL encoded.
    */
   private static BitSet s_skipEncoding = null;

   /**
    * Closes a connection to a URL.
    */
   protected final void closeConnection(URLConnection connection)
   {
      // Only HTTP connections can be disconnected. Other connection types are just logged as
      // closed.
      if (connection instanceof HttpURLConnection)
      {
         HttpURLConnection httpConnection = (HttpURLConnection) connection;
         httpConnection.disconnect();
      }

      log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_CONNECTION_CLOSED);
   }

   /**
    * Encodes the given string using the specified character encoding.
    */
   private static final String encode(String data, String encoding)
   {
// Datatype Declarations

      byte[] bytes;
      int bytesLength;
      int i;
      int dataLength;
      StringBuffer buffer;
      String retVal = null;

// Method Implementation

      if (data != null)
      {
         try
         {
            bytes = data.getBytes(encoding);
         }
         catch (UnsupportedEncodingException e)
         {
            // An unknown encoding name does not fail the request. The platform default charset is
            // used instead, so the server may receive bytes in a different charset from the one
            // declared in Content-Type.
            bytes = data.getBytes();
         }

         bytesLength = bytes.length;
         dataLength = data.length();
         // This is only a starting capacity. Each encoded byte grows to three characters, and
         // StringBuffer grows as needed.
         buffer = new StringBuffer(dataLength + 24);

         for (i = 0; i < bytesLength; i++)
         {
            byte byteValue = bytes[i];

            // The byte is compared with the char value 32, so only an ASCII space becomes '+'.
            // Spaces are handled before the skip set, which leaves them out.
            if (byteValue == SPACE)
            {
               // Spaces are encoded as plus signs.
               buffer.append(PLUS);
            }
            else if (byteValue >= 0 && s_skipEncoding.get(byteValue))
            {
               char charValue = (char) byteValue;
               buffer.append(charValue);
            }
            else
            {
               buffer.append(PERCENT);
               // The mask strips the sign bits that the shift carries in. For example, byte 0xE9
               // (-23) shifts to -2, and -2 & 15 = 14 gives 'E'. Then -23 & 15 = 9 gives '9', so
               // the output is "%E9".
               buffer.append(HEX_VALUES[(byteValue >> 4) & 15]);
               buffer.append(HEX_VALUES[byteValue & 15]);
            }
         }

         retVal = buffer.toString();
      }

      return retVal;
   }

   /**
    * Gets the copyright message for the derived applet.
    * If the release year differs from the current year,
    * the message contains both the release date and the current date;
    * otherwise it contains only the current date.
    *
    */
   protected final String getCopyright()
   {
// Datatype Declarations

      String copyrightKey = RESOURCE_STRING_COPYRIGHT_1;
      Date releaseDate;
      Date[] parameters =
      {
         new Date()
      };

// Method Implementation

      releaseDate = getReleaseDate();

      // With no release date, only the current date is used. For example, a release in 2010 viewed
      // in 2013 selects the two-date message with both dates.
      if (releaseDate != null)
      {
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         calendar.setTime(releaseDate);
         int releaseYear = calendar.get(Calendar.YEAR);

         if (releaseYear != currentYear)
         {
            copyrightKey = RESOURCE_STRING_COPYRIGHT_2;
            parameters = new Date[]
            {
               releaseDate,
               new Date()
            };
         }
      }

      return getString(s_resourceBundle, copyrightKey, parameters);
   }

   /**
    * Gets the encoding for the applet.
    */
   protected final String getEncoding()
   {
      return _encoding;
   }

   /**
    * Gets the error code for the applet.
    */
   protected final int getErrorCode()
   {
      return _errorCode;
   }

   /**
    * Gets the error message.
    */
   protected final String getErrorMessage()
   {
      return _errorMessage;
   }

   /**
    * Returns a String array that describes the parameters the applet
    * recognizes. The first element of each array contains the parameter
    * name, the second its type, and the third an explanation of its meaning.
    */
   public String[][] getParameterInfo()
   {
      // Datatype Declarations

      String typeTrackingId;
      String descriptionTrackingId;
      String typeUrl;
      String descriptionTrackingUrl;
      String typeEncoding;
      String descriptionEncoding;
      String typeLoggingLevel;
      String descriptionLoggingLevel;

      Object[] parameters =
      {
         "OFF",
         "SEVERE",
         "WARNING",
         "INFO",
         "FINE",
         "FINER",
         "FINEST",
         "ALL"
      };

      // Statement Implementation

      typeTrackingId = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_TRACKING_ID);
      descriptionTrackingId = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_TRACKING_ID);
      typeUrl = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_TRACKING_URL);
      descriptionTrackingUrl = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_TRACKING_URL);
      typeEncoding = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_TYPE_ENCODING);
      descriptionEncoding = getString(s_resourceBundle, RESOURCE_STRING_PARAMETER_DESCRIPTION_ENCODING);
      // The list of level names fills the placeholders in the type description. INFO fills the
      // placeholder in the description, because INFO is the level used when none is given.
      typeLoggingLevel = getString(s_resourceBundle,
                                   RESOURCE_STRING_PARAMETER_TYPE_LOGGING_LEVEL, parameters);
      descriptionLoggingLevel = getString(s_resourceBundle,
                                          RESOURCE_STRING_PARAMETER_DESCRIPTION_LOGGING_LEVEL, LOGGING_LEVEL_INFO);

      return new String[][]
      {
         {"aicc_sid", typeTrackingId, descriptionTrackingId},
         {"aicc_url", typeUrl, descriptionTrackingUrl},
         {"encoding", typeEncoding, descriptionEncoding},
         {"logging_level", typeLoggingLevel, descriptionLoggingLevel}
      };
   }

   /**
    * Gets the query string containing the given parameter data.
    *
    */
   private static String getQueryString(Hashtable parameterData,
                                        String encoding)
   {
// Datatype Declarations

      String key;
      String value;
      String encodedValue;
      Enumeration enumeration;
      StringBuffer buffer;

// Method Implementation

      buffer = new StringBuffer(128);
      enumeration = parameterData.keys();

      // Hashtable enumeration order is unspecified, so the order of parameters in the body can
      // vary. Keys are appended without encoding, so they must already be URL-safe. Values cannot
      // be null, because Hashtable rejects null values.
      while (enumeration.hasMoreElements())
      {
         key = (String) enumeration.nextElement();
         value = (String) parameterData.get(key);
         encodedValue = encode(value, encoding);

         buffer.append(key);
         buffer.append(KEY_VALUE_SEPARATOR);
         buffer.append(encodedValue);

         // The '&' goes only between pairs. An empty table gives an empty string.
         if (enumeration.hasMoreElements())
         {
            buffer.append(PARAMETER_SEPARATOR);
         }
      }

      return buffer.toString();
   }

   /**
    * This method is implemented by the derived applet
    * to return the release date of the applet.
    *
    * @return the release date of the applet.
    */
   protected abstract Date getReleaseDate();

   /**
    * Gets the given URL connection's response header.
    */
   private static String getResponseHeader(URLConnection connection)
   {
// Datatype Declarations

      int index;
      String key;
      String value;
      String status;
      StringBuffer buffer;

// Method Implementation

      buffer = new StringBuffer(64);
      // For HTTP, header field 0 is the status line and has no key, so it is written first. Keyed
      // fields start at index 1. The loop stops at the first null key.
      status = connection.getHeaderField(0);

      if (status != null)
      {
         buffer.append(status);
         index = 1;
         key = connection.getHeaderFieldKey(index++);

         while (key != null)
         {
            value = connection.getHeaderField(key);

            buffer.append(LINE_SEPARATOR);
            buffer.append(key);
            buffer.append(HEADER_VALUE_SEPARATOR);
            buffer.append(value);

            key = connection.getHeaderFieldKey(index++);
         }
      }

      return buffer.toString();
   }

   /**
    * Gets the string associated with the given resource key from the given resource bundle.
    *
    * @param resourceKey the key of the desired string.
    */
   protected static final String getString(ResourceBundle resourceBundle,
                                           String resourceKey)
   {
      return getString(resourceBundle, resourceKey, null);
   }

   /**
    * Gets the string associated with the given resource key from the given resource bundle
    * and substitutes the given parameter into the string.
    *
    * @param resourceKey the key of the desired string.
    * @param parameter the parameter that should be substituted into the string.
    */
   protected static final String getString(ResourceBundle resourceBundle,
                                           String resourceKey,
                                           Object parameter)
   {
// Datatype Declarations

      Object[] parameters;

// Method Implementation

      parameters = new Object[]
      {
         parameter
      };
      // The array is never null here, even for a null parameter. Formatting therefore always runs,
      // and "{0}" becomes "null".
      return getString(resourceBundle, resourceKey, parameters);
   }

   /**
    * Gets the string associated with the given resource key from the given resource bundle
    * and substitutes the given parameters into the string.
    *
    * @param resourceKey the key of the desired string.
    * @param parameters the parameters that should be substituted into the string.
    *
    */
   protected static final String getString(ResourceBundle resourceBundle,
                                           String resourceKey,
                                           Object[] parameters)
   {
// Datatype Declarations

      String retVal;

// Method Implementation

      retVal = resourceKey;

      // A null bundle or a missing key leaves the key itself as the text. The text is still run
      // through MessageFormat below.
      if (resourceBundle != null)
      {
         try
         {
            retVal = resourceBundle.getString(resourceKey);
         }
         catch (MissingResourceException e)
         {
            // Just return the key
         }
      }

      // MessageFormat treats single quotes and braces in the text as syntax. A malformed pattern
      // throws IllegalArgumentException, and then the unformatted text is returned.
      if (parameters != null)
      {
         try
         {
            retVal = MessageFormat.format(retVal, parameters);
         }
         catch (IllegalArgumentException e)
         {
            // Just return the resource string
         }
      }

      return retVal;
   }

   /**
    * The session ID.
    */
   private String _trackingId;
   /**
    * The URL used to submit the tracking information.
    */
   private String _trackingUrl;
   /**
    * The error message.
    */
   private String _errorMessage;
   /**
    * The encoding to use when writing/reading data
    * to/from the tracking URL.
    */
   private String _encoding = DEFAULT_11_ENCODING;
   /**
    * Flag that indicates whether or not the applet
    * has been successfully initialized.
    */
   private boolean _initialized = false;
   /**
    * The error code.
    */
   private int _errorCode = 0;
   /**
    * The current logging level.
    */
   private int _level = LEVEL_INFO;

   /**
    * This method is called by the applet container when the applet is created.
    * It gets the session ID and tracking URL parameters
    * and initializes the bitset that is used to determine which values do not need to
    * be URL encoded.
    */
   public void init()
   {
// Datatype Declarations

      String encoding;
      String loggingLevel;

// Method Implementation

      _trackingId = getParameter("aicc_sid");
      _trackingUrl = getParameter("aicc_url");
      encoding = getParameter("encoding");

      //
      // If the loading page explicitly sets the encoding to UTF-8,
      // keep the default UTF8.
      //

      if (encoding != null && !encoding.equals("UTF-8"))
      {
         _encoding = encoding;
      }

      loggingLevel = getParameter("logging_level");

      // Matching is case-insensitive. An unknown value leaves the level at INFO.
      if (loggingLevel != null)
      {
         if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_OFF))
         {
            _level = LEVEL_OFF;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_SEVERE))
         {
            _level = LEVEL_SEVERE;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_WARNING))
         {
            _level = LEVEL_WARNING;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_INFO))
         {
            _level = LEVEL_INFO;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_FINE))
         {
            _level = LEVEL_FINE;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_FINER))
         {
            _level = LEVEL_FINER;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_FINEST))
         {
            _level = LEVEL_FINEST;
         }
         else if (loggingLevel.equalsIgnoreCase(LOGGING_LEVEL_ALL))
         {
            _level = LEVEL_ALL;
         }
      }

      //
      // Just do this once.
      //
      if (s_skipEncoding == null)
      {
         int i;

         // Create a bitset to identify the values that must not be URL encoded.

         s_skipEncoding = new BitSet(256);

         // alphabetic characters

         for (i = 97; i <= 122; i++)
         {
            s_skipEncoding.set(i);
         }

         for (i = 65; i <= 90; i++)
         {
            s_skipEncoding.set(i);
         }

         // numeric characters

         for (i = 48; i <= 57; i++)
         {
            s_skipEncoding.set(i);
         }

         // special characters
         s_skipEncoding.set(45); // -
         s_skipEncoding.set(95); // _
         s_skipEncoding.set(46); // .
         s_skipEncoding.set(42); // *
      }
   }

   /**
    * Logs the given message to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey)
   {
      // A plain null literal resolves to the Object[] overload, which is the more specific type.
      // The parameters stay null, so the message text is not passed through MessageFormat.
      log(level, resourceBundle, resourceKey, null, null);
   }

   /**
    * Logs the given message and integer parameter to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, int parameter)
   {
      // Datatype Declarations

      Object modifiedParameter;

      // Method Implementation

      modifiedParameter = new Integer(parameter);

      log(level, resourceBundle, resourceKey, modifiedParameter);
   }

   /**
    * Logs the given message and parameter to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, Object parameter)
   {
      log(level, resourceBundle, resourceKey, parameter, null);
   }

   /**
    * Logs the given message and parameters to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, Object[] parameters)
   {
      log(level, resourceBundle, resourceKey, parameters, null);
   }

   /**
    * Logs the given message and exception to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, Object parameter,
                            Throwable thrown)
   {
// Datatype Declarations

      Object[] parameters;

// Method Implementation

      parameters = new Object[]
      {
         parameter
      };

      log(level, resourceBundle, resourceKey, parameters, thrown);
   }

   /**
    * Logs the given message and exception to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, Object[] parameters,
                            Throwable thrown)
   {
      // Datatype Declarations

      Date date;
      String levelText;
      String message;
      Object[] logParameters;
      String logMessage;

      // Method Implementation

      if (_level == LEVEL_OFF || level > _level)
      {
         // Log according to the current logging level.
         return;
      }

      date = new Date();

      switch (level)
      {
         case LEVEL_SEVERE:
            levelText = LOGGING_LEVEL_SEVERE;
            break;

         case LEVEL_WARNING:
            levelText = LOGGING_LEVEL_WARNING;
            break;

         case LEVEL_INFO:
            levelText = LOGGING_LEVEL_INFO;
            break;

         case LEVEL_FINE:
            levelText = LOGGING_LEVEL_FINE;
            break;

         case LEVEL_FINER:
            levelText = LOGGING_LEVEL_FINER;
            break;

         case LEVEL_FINEST:
            levelText = LOGGING_LEVEL_FINEST;
            break;

         // Levels outside SEVERE to FINEST still log when they pass the filter, but with an empty
         // level label.
         default:
            levelText = "";
      }

      message = "";

      if (resourceKey != null)
      {
         message = getString(resourceBundle, resourceKey, parameters);
      }

      logParameters = new Object[]
      {
         date,
         levelText,
         message
      };

      logMessage = getString(s_resourceBundle, RESOURCE_STRING_LOG_MESSAGE, logParameters);

      System.out.println(logMessage);

      if (thrown != null)
      {
         thrown.printStackTrace();
      }
   }

   /**
    * Logs the given message and throwable to the screen.
    *
    */
   protected final void log(int level, ResourceBundle resourceBundle,
                            String resourceKey, Throwable thrown)
   {
      log(level, resourceBundle, resourceKey, null, thrown);
   }

   /**
    * Logs the beginning of the given method to the screen.
    *
    */
   protected final String logEntry(String method)
   {
// Datatype Declarations

      String[] parameterValues;

// Method Implementation

      parameterValues = new String[]
      {
      };
      return logEntry(method, parameterValues);
   }

   /**
    * Logs the beginning of the given method and parameter to the screen.
    *
    */
   protected final String logEntry(String method, String parameterValue)
   {
// Datatype Declarations

      String[] parameterValues;

// Method Implementation

      parameterValues = new String[]
      {
         parameterValue
      };

      return logEntry(method, parameterValues);
   }

   /**
    * Logs the beginning of the given method and parameters to the screen.
    *
    */
   protected final String logEntry(String method, String[] parameterValues)
   {
// Datatype Declarations

      String parameterValue;
      String parameterList;
      String retVal;
      String[] parameters;

// Method Implementation

      parameterList = "";

      // Each value is quoted, and null is shown as "". Values after the first are joined through
      // the bundle's list pattern. For example, a and b give the list pattern applied to "\"a\""
      // and "\"b\"".
      for (int parameterIndex = 0; parameterIndex < parameterValues.length; parameterIndex++)
      {
         parameterValue = parameterValues[parameterIndex];

         if (parameterValue == null)
         {
            parameterValue = "";
         }

         parameterValue = (new StringBuffer(String.valueOf(QUOTE))).append(parameterValue).append(QUOTE).toString();

         if (parameterIndex > 0)
         {
            parameters = new String[]
            {
               parameterList,
               parameterValue
            };

            parameterList = getString(s_resourceBundle,
                                      RESOURCE_XSTR_PARAMETER_LIST, parameters);
         }
         else
         {
            parameterList = parameterValue;
         }
      }

      parameters = new String[]
      {
         method,
         parameterList
      };

      retVal = getString(s_resourceBundle, RESOURCE_TRACE_METHOD_ENTRY, parameters);
      // The already-formatted text is passed as the resource key. The lookup falls back to that
      // text, and because no parameters are given it is not formatted a second time, so quotes and
      // braces in the values survive.
      log(LEVEL_FINE, s_resourceBundle, retVal);

      return retVal;
   }

   /**
    * Logs the end of the given method and the given return value to the screen.
    *
    */
   protected final String logExit(String method, String returnValue)
   {
      return logExit(method, returnValue, true);
   }

   /**
    * Logs the end of the given method and the given return value and
    * also logs the current AICC Web-based Course Applet Interface error if desired.
    *
    * @param includeError True indicates that the error code and error message
    * (if not null) will also be logged. False indicates the opposite.
    */
   protected final String logExit(String method, String returnValue,
                                  boolean includeError)
   {
// Datatype Declarations

      Integer errorCode;
      Object[] parameters;
      String retVal;
      String resourceKey;

// Method Implementation

      if (includeError)
      {
         errorCode = new Integer(_errorCode);

         if (_errorMessage != null)
         {
            resourceKey = RESOURCE_TRACE_METHOD_EXIT_ERROR_MESSAGE;
            parameters = new Object[]
            {
               method,
               returnValue,
               errorCode,
               _errorMessage
            };
         }
         else
         {
            resourceKey = RESOURCE_TRACE_METHOD_EXIT_ERROR;
            parameters = new Object[]
            {
               method,
               returnValue,
               errorCode
            };
         }
      }
      else
      {
         resourceKey = RESOURCE_TRACE_METHOD_EXIT;
         parameters = new Object[]
         {
            method,
            returnValue
         };
      }

      // Exit text is logged at FINE, the same level as entry. It is returned even when logging is
      // off.
      retVal = getString(s_resourceBundle, resourceKey, parameters);
      log(LEVEL_FINE, s_resourceBundle, retVal);

      return retVal;
   }

   /**
    * Opens a connection to the URL using the given MIME type and
    * returns the resulting connection.
    *
    */
   protected final URLConnection openConnection(String mimeType)
         throws MalformedURLException, IOException
   {
// Datatype Declarations

      URL url;
      URLConnection retVal;
      String[] parameters;
      String contentType;
      String encoding;
      String referer;

// Method Implementation

      url = new URL(_trackingUrl);

      retVal = url.openConnection();
      log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_CONNECTION_OPEN, _trackingUrl);

      retVal.setDoInput(true);
      retVal.setDoOutput(true);
      retVal.setUseCaches(false);
      retVal.setRequestProperty(KEY_ACCEPT, mimeType);

      parameters = new String[]
      {
         KEY_ACCEPT,
         mimeType
      };
      log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REQUEST_PROPERTY, parameters);

      contentType = VALUE_CONTENT_TYPE;

      if (_encoding != null)
      {
         encoding = _encoding;

         // The stored default "UTF8" is a Java charset name. It is sent on the wire as "UTF-8" so
         // the headers carry the standard name. Any other value is sent exactly as given.
         if (encoding.equals(DEFAULT_11_ENCODING))
         {
            encoding = "UTF-8";
         }

         retVal.setRequestProperty(KEY_ACCEPT_CHARSET, encoding);

         parameters = new String[]
         {
            KEY_ACCEPT_CHARSET,
            encoding
         };
         log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REQUEST_PROPERTY, parameters);

         // For example, the default gives "application/x-www-form-urlencoded;charset=UTF-8".
         contentType = (new StringBuffer(String.valueOf(contentType))).append(
               SEMICOLON).append(PARAMETER_CHARSET).append(
               KEY_VALUE_SEPARATOR).append(encoding).toString();
      }

      retVal.setRequestProperty(KEY_CONTENT_TYPE, contentType);
      parameters = new String[]
      {
         KEY_CONTENT_TYPE,
         contentType
      };
      log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REQUEST_PROPERTY, parameters);

      // The Referer is the page that loaded the applet.
      referer = getDocumentBase().toString();

      retVal.setRequestProperty(KEY_REFERER, referer);
      parameters = new String[]
      {
         KEY_REFERER,
         referer
      };
      log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REQUEST_PROPERTY, parameters);

      return retVal;
   }

   /**
    * Displays the applet information.
    *
    */
   public final void paint(Graphics graphics)
   {
// Datatype Declarations

      String appletInfo;
      int height;
      int width;

// Method Implementation

      height = getSize().height;
      width = getSize().width;

      // Nothing is drawn while the applet has zero width or height.
      if (height > 0 && width > 0)
      {
         appletInfo = getAppletInfo();
         graphics.drawString(appletInfo, 10, 20);
      }
   }

   /**
    * Posts a request to the given URL and with the given
    * data and returns the resultant response.
    *
    */
   protected final InputStream postRequest(URLConnection connection,
                                           Hashtable parameterData)
         throws IOException
   {
// Datatype Declarations

      DataOutputStream dataOutputStream;
      InputStream retVal;
      OutputStream outputStream;
      String queryString;
      String[] parameters;

// Method Implementation

      retVal = null;

      // A null connection returns null without sending anything.
      if (connection != null)
      {
         // A missing aicc_sid is logged as severe, but the request is still sent without
         // session_id. When the ID is present, this put changes the caller's table.
         if (_trackingId != null)
         {
            parameterData.put("session_id", _trackingId);
         }
         else
         {
            parameters = new String[]
            {
               "aicc_sid",
               _trackingId
            };
            log(LEVEL_SEVERE, s_resourceBundle, RESOURCE_ERROR_INVALID_TRACKING_ID, parameters);
         }

         // The body is built with the same encoding named in Content-Type, so both must describe
         // the same charset.
         queryString = getQueryString(parameterData, _encoding);
         log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_REQUEST_PARAMETERS, queryString);

         outputStream = connection.getOutputStream();
         log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_OBTAINED);

         dataOutputStream = new DataOutputStream(outputStream);
         log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_OPEN);

         try
         {
            log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_WRITE,
                queryString.length());

            // writeBytes keeps only the low byte of each char. This is correct only because
            // encode() output is ASCII and keys are expected to be ASCII.
            dataOutputStream.writeBytes(queryString);

            log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_WRITTEN,
                dataOutputStream.size());
            dataOutputStream.flush();
            log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_SENT);
         }
         finally
         {
            dataOutputStream.close();
            log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_CLOSED);

            outputStream.close();
            log(LEVEL_FINEST, s_resourceBundle, RESOURCE_DEBUG_REQUEST_RELEASED);
         }

         retVal = connection.getInputStream();
         // The header text is built even when FINER logging is off, because the argument is
         // evaluated before log() checks the level.
         log(LEVEL_FINER, s_resourceBundle, RESOURCE_DEBUG_RESPONSE_HEADER,
             getResponseHeader(connection));
      }

      return retVal;
   }

   /**
    * Gets the flag that indicates whether or not the applet
    * is in an initialized state.
    */
   protected final boolean isInitialized()
   {
      return _initialized;
   }

   /**
    * Sets the error code for the applet
    * with an error message of null.
    */
   protected final void setErrorCode(int errorCode)
   {
      setErrorCode(errorCode, null);
   }

   /**
    * Sets the error code for the applet.
    */
   protected final void setErrorCode(int errorCode, String errorMessage)
   {
      _errorCode = errorCode;
      _errorMessage = errorMessage;
   }

   /**
    * Sets the flag that indicates whether or not the applet
    * is in an initialized state.
    */
   protected final void setInitialized(boolean initialized)
   {
      _initialized = initialized;
   }
}
