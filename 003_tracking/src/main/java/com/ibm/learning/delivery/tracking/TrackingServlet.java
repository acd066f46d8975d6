package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.TrackingConstants;
import com.ibm.learning.tracking.TrackingException;
import com.ibm.learning.tracking.TrackingRequest;
import com.ibm.learning.tracking.TrackingServiceDelegate;
import com.ibm.learning.tracking.TrackingServiceDelegateFactory;
import com.ibm.learning.tracking.TrackingSessionFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The <code>TrackingServlet</code> class implements the shared
 * front-end. It basically acts as the service request manager
 * and hands off the service execution to a
 * {@link com.ibm.learning.tracking.TrackingServiceDelegate
 * Tracking Service Delegate}.
 */
public class TrackingServlet
    extends HttpServlet
    implements TrackingConstants
{
    //
    // Constants
    //

    /**
     * Serial version identifier.
     */
    private static final long serialVersionUID = -3624579593752548419L;

    /**
     * Tracking service delegate factory configuration document.
     */
    private static final String CONFIGURATION =
        "com/ibm/learning/delivery/tracking/TrackingServiceDelegateFactory.xml";

    /**
     * HTTP header cache control.
     */
    private static final String HEADER_CACHE_CONTROL =
        "Cache-Control";

    /**
     * Invalid request resource string.
     */
    private static final String RESOURCE_STRING_INVALID_REQUEST =
        "str.invalid.request";

    /**
     * Content type Character encoding prefix.
     */
    private static final String SUFFIX_CHARSET =
        ";charset=";

    /**
     * HTTP header cache value no store.
     */
    private static final String VALUE_NO_STORE =
        "no-store";

    //
    // Class Members
    //

    /**
     * Logging facility, which uses localized logging formatted
     * messages.
     */
    private static final transient Logger LOGGER =
        Logger.getLogger(
            TrackingServlet.class.getName(),
            "com.ibm.learning.delivery.tracking.TrackingWebResources");

    //
    // Data Members
    //

    /**
     * Shared instance of the
     * {@link com.ibm.learning.tracking.TrackingSessionFactory session
     * factory} that will create Tracking Session context objects.
     */
    private static transient TrackingSessionFactory s_sessionFactory = null;

    /**
     * Shared instance of the
     * {@link com.ibm.learning.tracking.TrackingServiceDelegateFactory
     * service factory} that will create Tracking Service
     * Delegate objects.
     */
    private static transient TrackingServiceDelegateFactory s_delegateFactory = null;

    //
    // Private methods
    //

    /**
     * Create the content type of the Tracking response.
     *
     * @param delegate Tracking service delegate instance
     * @param encoding Character encoding
     */
    private String getContentType(
        TrackingServiceDelegate delegate,
        String encoding)
    {
        // Builds "type;charset=enc", e.g. "text/html;charset=UTF-8"; without an encoding it yields
        // just "text/html".
        StringBuffer help = new StringBuffer(32);

        String contentType = null;
        // The delegate is null for requests with no handler; the error page then uses the
        // plain-text default.
        if (delegate != null) {
            contentType = delegate.getContentType();
        }

        // Default content type is plain text.
        if (contentType == null) {
            contentType = "text/plain";
        }
        help.append(contentType);

        // Append character set if defined.
        if (encoding != null) {
            help.append(SUFFIX_CHARSET);
            help.append(encoding);
        }

        return help.toString();

    } // getContentType

    //
    // Servlet methods
    //

    /**
     * Initialize this Tracking service.
     *
     * @param config  Servlet configuration object
     *
     * @exception ServletException
     *            Thrown if the Tracking session factory could not be created.
     */
    public void init(ServletConfig config)
        throws ServletException
    {
        // Save servlet configuration before proceeding.
        super.init(config);

        // If we have not created the shared session factory, do so.
        if (s_sessionFactory == null) {
            // Create shared session factory instance.
            String clazz = config.getInitParameter(TrackingSessionFactory.class.getName());
            // Both factories are static and shared by every instance of this servlet. The first
            // init creates them and later inits reuse them, unsynchronized. A null init parameter
            // reaches Class.forName and fails there.
            try {
                s_sessionFactory = (TrackingSessionFactory)
                    Class.forName(clazz).newInstance();
            }
            catch (ClassNotFoundException x) {
                throw new ServletException(x);
            }
            catch (InstantiationException x) {
                throw new ServletException(x);
            }
            catch (IllegalAccessException x) {
                throw new ServletException(x);
            }
        }

        // If we have not created the shared service delegate factory,
        // do so.
        if (s_delegateFactory == null) {
            // Acquire the shared service delegate factory.
            s_delegateFactory =
                TrackingServiceDelegateFactory.getInstance(CONFIGURATION);
        }

    } // init

    /**
     * Service the Tracking Web request.
     *
     * @param request       Servlet request object.
     * @param response      Servlet response object.
     *
     * @exception ServletException
     *            Throws for standard Java Servlet exceptions.
     * @exception IOException
     *            Throws for standard Java I/O exception.
     */
    protected void service(
        HttpServletRequest  request,
        HttpServletResponse response)
        throws ServletException,
               IOException
    {
        // Wrap the servlet request in Tracking Request context object.
        TrackingRequest trackingRequest = new TrackingRequestImpl(request);
        // toString reads every header and parameter, so it is built only when FINE is enabled.
        if (LOGGER.isLoggable(Level.FINE)) {
            String  value = trackingRequest.toString();
            LOGGER.log(Level.FINE, value);
        }

        // Create the service delegate to be used. If there is no
        // corresponding delegate, return an error.
        TrackingServiceDelegate delegate = s_delegateFactory.create(trackingRequest);
        // getEncoding is called before getWriter and before the delegate reads parameters. That
        // order lets the chosen charset govern both parameter decoding and the response writer.
        response.setContentType(getContentType(
            delegate, trackingRequest.getEncoding()));

        // We want the servlet engine to disable caching.
        response.setHeader(HEADER_CACHE_CONTROL, VALUE_NO_STORE);

        // When no delegate matches the request, the client gets 501 with the request dump in the
        // message.
        if (delegate != null) {
            // Acquire print writer and delegate message handling to the
            // Tracking service delegate.
            PrintWriter writer = response.getWriter();
            // The session is created inside the try, so an InvalidTrackingRequestException from
            // the factory ends in one of the sendError branches below.
            try {
                delegate.handleRequest(
                writer,
                s_sessionFactory.getInstance(trackingRequest),
                trackingRequest);
            }
            catch (TrackingException x) {
                // Tracking failures map to 500. All other throwables, including runtime errors,
                // map to 400.
                String  message = x.getMessage();
                LOGGER.log(Level.SEVERE, message, x);
                response.sendError(
                    HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
            }
            catch (Throwable x) {
                String  message = x.getMessage();
                // Some exceptions carry no message; the exception's toString keeps the log and
                // response readable.
                if ((message == null) || (message.length() == 0)) {
                    message = x.toString();
                }
                LOGGER.log(Level.SEVERE, message, x);
                // sendError after the delegate has written and flushed output cannot change the
                // status, since the response is already committed.
                response.sendError(
                    HttpServletResponse.SC_BAD_REQUEST, message);
            }
            finally {
                // Close writer.
                writer.close();
            }

        }
        else {
            // Invalid request exception.
            String  message = MessageFormat.format(
                LOGGER.getResourceBundle().getString(
                    RESOURCE_STRING_INVALID_REQUEST),
                trackingRequest);
            // The message embeds the full request dump from toString.
            response.sendError(
                HttpServletResponse.SC_NOT_IMPLEMENTED, message);
        }

    } // service

} // class TrackingServlet
