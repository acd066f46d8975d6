package com.ibm.learning.tracking;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates the {@link TrackingServiceDelegate Tracking Service Delegate}
 * for a request's service type. The configuration document lists one
 * <code>&lt;delegate type="..." class="..."/&gt;</code> element per type.
 */
public final class TrackingServiceDelegateFactory
{
    /**
     * Delegate class names by service type.
     */
    private final Map<String, String> _classes = new HashMap<String, String>();

    /**
     * Instances come only from getInstance, which fills the class map.
     */
    private TrackingServiceDelegateFactory()
    {
    }

    /**
     * Read the factory configuration.
     *
     * @param resource   class path of the configuration document
     * @return the factory
     * @exception IllegalArgumentException
     *            Thrown if the document cannot be read.
     */
    public static TrackingServiceDelegateFactory getInstance(String resource)
    {
        TrackingServiceDelegateFactory factory = new TrackingServiceDelegateFactory();
        // The resource is found through the thread's context class loader. A missing one gives a
        // null stream, the parse then throws, and that is reported as IllegalArgumentException.
        try (InputStream in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(resource)) {
            NodeList delegates = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(in).getElementsByTagName("delegate");
            for (int i = 0; i < delegates.getLength(); i++) {
                Element delegate = (Element) delegates.item(i);
                // A later delegate element with the same type replaces the earlier one.
                factory._classes.put(
                    delegate.getAttribute("type"), delegate.getAttribute("class"));
            }
        }
        catch (Exception x) {
            throw new IllegalArgumentException(resource, x);
        }
        return factory;
    }

    /**
     * Create the delegate for the request's service type.
     *
     * @param request   Tracking Request
     * @return delegate or null if none serves the type
     */
    public TrackingServiceDelegate create(TrackingRequest request)
    {
        // An unlisted type returns null rather than throwing.
        String clazz = _classes.get(request.getType());
        if (clazz == null) {
            return null;
        }
        try {
            // A new instance on every call, made by the no-argument constructor; a class that
            // cannot be found or built throws IllegalStateException.
            return (TrackingServiceDelegate) Class.forName(
                clazz, true, Thread.currentThread().getContextClassLoader())
                .getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException x) {
            throw new IllegalStateException(clazz, x);
        }
    }

} // class TrackingServiceDelegateFactory
