package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.TrackingRequest;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>TrackingRequestImpl</code> is the
 * {@link com.ibm.learning.tracking.TrackingRequest Tracking Request} context
 * object implementation.
 */
public final class TrackingRequestImpl implements TrackingRequest
{
    //
    // Constants
    //

    /**
     * Initial buffer capacity for string buffer.
     */
    private static final int INITIAL_CAPACITY = 512;

    /**
     * Parameter separator.
     */
    private static final char PARAMETER_SEPARATOR = '&';

    /**
     * Parameter value separator.
     */
    private static final char PARAMETER_VALUE_SEPARATOR = '=';

    /**
     * URI with query string separator.
     */
    private static final char URI_QUERYSTRING_SEPARATOR = '?';

    /**
     * Request header name and value separator.
     */
    private static final String HEADER_VALUE_SEPARATOR = ": ";

    /**
     * HTTP post method.
     */
    private static final String METHOD_POST = "POST";

    /**
     * Platform specific line separator string.
     */
    private static final String LINE_SEPARATOR =
        System.getProperty("line.separator");

    //
    // Data Members
    //

    /**
     * Servlet request
     */
    private final HttpServletRequest _request;

    //
    // Constructors
    //

    /**
     * Create Tracking Request context object that wraps the specified
     * Java Servlet Request object.
     *
     * @param request     Servlet request object
     */
    TrackingRequestImpl(HttpServletRequest request)
    {
        // The wrapper keeps the servlet request it is given; every accessor below reads from it
        // live, so values reflect the request at the time of each call.
        _request = request;
    }

    //
    // TrackingRequest methods
    //

    /**
     * Get request command string. The command string describes the
     * request type.
     *
     * @return  command string
     */
    public String getCommand()
    {
        // Goes through getParameter, so "command", "Command" or "COMMAND" all match.
        return getParameter("command");
    }

    /**
     * Get request character encoding.
     *
     * @return  character encoding or null if undefined
     */
    public String getEncoding()
    {
        // Get encoding from request or look for parameter.
        String  encoding = _request.getCharacterEncoding();
        // A request encoding, when already set, wins over the "encoding" parameter and the request
        // is left untouched.
        if (encoding == null) {
            // Fall back to UTF-8 if no encoding parameter is given.
            encoding = getParameter("encoding");
            if (encoding == null) {
                // Default when neither the request nor the parameters name an encoding.
                encoding = "UTF-8";
            }

            // Update request object as side-effect.
            try {
                // Setting the encoding changes how the container decodes parameters afterwards.
                // The "encoding" parameter was already read above, so it was decoded under the
                // container's default.
                _request.setCharacterEncoding(encoding);
            }
            catch (UnsupportedEncodingException x) {
                // An unknown encoding name yields null, and callers then omit the charset; the
                // request keeps its previous encoding.
                encoding = null;
            }
        }

        return encoding;

    } // getEncoding

    /**
     * Get Java HTTP servlet request object.
     *
     * @return  HTTP servlet request object
     */
    public HttpServletRequest getHttpRequest()
    {
        return _request;
    }

    /**
     * Get parameter with the specified name. For regular key-value pairs, parameter name is case-insensitive.
     *
     * @param name    Parameter name
     * @return  Parameter value or null if not found
     */
    public String getParameter(String name)
    {
        // An exact-name match is tried first; the scan below runs only when it fails.
        String  value = _request.getParameter(name);
        if (value == null) {
            // Parameter name may differ in case; brute force it.
            Enumeration parms = _request.getParameterNames();
            while (parms.hasMoreElements()) {
                String  nextParm = (String) parms.nextElement();
                // The first case-insensitive match in enumeration order wins. With "Type" and
                // "TYPE" both present, which one is returned depends on the container's ordering.
                if (nextParm.equalsIgnoreCase(name)) {
                    value = _request.getParameter(nextParm);
                    break;
                }
            }
        }

        return value;

    } // getParameter

    /**
     * Get request service type.
     *
     * @return  request service type
     */
    public String getType()
    {
        // Lookup service type value in request parameters. If the
        // type is not explicitly defined assume the HACP protocol.
        String  value = getParameter("type");
        if (value == null) {
            // Requests that name no type are treated as "hacp".
            value = "hacp";
        }

        return value;
    }

    //
    // Object methods
    //

    /**
    * Return a string representation of this object.
    *
    * @return  string representation of this object.
    */
    public String toString()
    {
        // Used only for FINE logging and for the invalid-request message; building it reads every
        // header and, for POST, every parameter.
        StringBuffer help = new StringBuffer(INITIAL_CAPACITY);

        // Request method, URI and query string.
        String  method = _request.getMethod();
        String  URI    = _request.getRequestURI();
        help.append(method);
        help.append(" ");
        help.append(URI);
        String  query = _request.getQueryString();
        if (query != null) {
            help.append(URI_QUERYSTRING_SEPARATOR);
            help.append(query);
        }
        String  protocol = _request.getProtocol();
        if (protocol != null) {
            help.append(" ");
            help.append(protocol);
        }
        // Blank-line-free layout: request line, then one line per header value, then the POST
        // parameters.
        help.append(LINE_SEPARATOR);

        // Request headers.
        Enumeration httpHeaders = _request.getHeaderNames();
        while (httpHeaders.hasMoreElements()) {
            String  nextHeader = (String) httpHeaders.nextElement();
            Enumeration headerValues = _request.getHeaders(nextHeader);
            if (headerValues != null) {
                while (headerValues.hasMoreElements()) {
                    // A header sent several times produces one "Name: value" line per value.
                    String  nextValue = (String) headerValues.nextElement();
                    help.append(nextHeader);
                    help.append(HEADER_VALUE_SEPARATOR);
                    help.append(nextValue);
                    help.append(LINE_SEPARATOR);
                }
            }
        }

        // Request POST body.
        if ((method != null) && method.equalsIgnoreCase(METHOD_POST)) {
            // For POST, parameters are shown as a single name=value&... line. This includes
            // query-string parameters, since getParameterNames merges both.
            Enumeration parameters = _request.getParameterNames();
            if (parameters.hasMoreElements()) {
                help.append(LINE_SEPARATOR);
                while (parameters.hasMoreElements()) {
                    String  nextName  = (String) parameters.nextElement();
                    // The exact name from the enumeration is looked up here, so the
                    // case-insensitive fallback is not needed. For a multi-valued parameter only
                    // the first value is shown.
                    String  nextValue = getParameter(nextName);
                    help.append(nextName);
                    help.append(PARAMETER_VALUE_SEPARATOR);
                    help.append(nextValue);
                    if (parameters.hasMoreElements()) {
                        help.append(PARAMETER_SEPARATOR);
                    }
                }
            }
        }

        return help.toString();

    } // toString

} // class TrackingRequestImpl
