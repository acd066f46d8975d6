package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.TrackingRequest;
import com.ibm.learning.tracking.TrackingSession;
import com.ibm.learning.tracking.TrackingSessionFactory;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>TrackingSessionFactoryImpl</code> servers as the factory
 * for Tracking Session that wrap HTTP Servlet objects with the
 * LMS specific implementation. This factory looks for the following
 * parameters within the Tracking Request context to create a valid
 * session:
 * <ol>
 * <li><tt>session_id</tt> -
 * used to retrieve a
 * {@link com.ibm.workplace.elearn.delivery.DeliveryContext}
 * object that is then used create other objects in the
 * Tracking Session context.
 * </ol>
 *
 * @see com.ibm.learning.tracking.TrackingSessionFactory
 */
public final class TrackingSessionFactoryImpl
    implements TrackingSessionFactory
{
    //
    // Constants
    //

    /**
     * Resource bundle for messages and internal error strings.
     */
    private static final String RESOURCE_BUNDLE =
        "com.ibm.learning.delivery.tracking.TrackingWebResources";

    /**
     * Resource key for unexpected request exceptions.
     */
    private static final String RESOURCE_STRING_UNEXPECTED_REQUEST =
        "str.unexpected.request";

    //
    // Data Members
    //

    /**
     * Resource bundle of internal and public messages.
     */
    private static ResourceBundle s_resourceBundle =
        ResourceBundle.getBundle(RESOURCE_BUNDLE);

    //
    // Constructors
    //

    /**
     * Create the Tracking session factory.
     */
    public TrackingSessionFactoryImpl()
    {
    } // <init>

    //
    // TrackingSessionFactory methods
    //

    /**
     * Create a Tracking Session context object.
     *
     * @param request       Tracking Request.
     *
     * @exception InvalidTrackingRequestException
     *            Thrown if the Tracking Request is not valid.
     */
    public TrackingSession getInstance(TrackingRequest request)
        throws InvalidTrackingRequestException
    {
        // Stays null when the request is null, so callers get no session for a null request.
        TrackingSessionImpl session = null;

        // Only the web implementation carries the HttpServletRequest that the delivery context
        // needs; any other TrackingRequest is rejected with its class name in the message.
        if (request != null) {
            // Make sure we have the correct Tracking Request object.
            if (!(request instanceof TrackingRequestImpl)) {
                String  pattern = s_resourceBundle.getString(
                    RESOURCE_STRING_UNEXPECTED_REQUEST);
                Object[]  args = {
                    request.getClass().getName()
                };
                throw new InvalidTrackingRequestException(
                    MessageFormat.format(pattern, args));
            }

            // Lookup session ID and create the session instance. Note that
            // the session ID will be validated by the session.
            HttpServletRequest httpRequest =
                ((TrackingRequestImpl) request).getHttpRequest();
            // The lookup is case-insensitive through getParameter. A missing or empty ID is not
            // rejected here; the session logs it and stays without a context.
            String sessionID = request.getParameter(
                "session_id");

            // Always returns a session object for a non-null request, even when its context could
            // not be built; callers should check isValid.
            session = new TrackingSessionImpl(httpRequest, sessionID);
        }

        return session;

    } // getInstance

} // class TrackingSessionFactoryImpl
