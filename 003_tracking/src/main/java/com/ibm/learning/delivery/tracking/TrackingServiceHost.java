package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.TrackingSessionFactory;
import com.ibm.workplace.elearn.delivery.tracking.TrackingRegistry;
import com.ibm.workplace.elearn.user.User;

import java.net.InetSocketAddress;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs the {@link TrackingServlet} in Jetty on localhost at
 * <code>/tracking</code>, with the sessions of the in-memory
 * learning-management replacement (<code>TrackingRegistry</code>).
 * <p>
 * Arguments: the port, then one session per argument:
 * <code>session_id,learner_id,course,activity[,first_name,last_name]</code>.
 */
public final class TrackingServiceHost
{
    /** Path of the tracking servlet. */
    public static final String PATH = "/tracking";

    private TrackingServiceHost()
    {
    }

    /**
     * Start the tracking service on localhost.
     *
     * @param port   port, 0 for a free one
     * @return the started server; its URI names the port
     */
    public static Server start(int port) throws Exception
    {
        Server server = new Server(new InetSocketAddress("localhost", port));
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = context.addServlet(TrackingServlet.class, PATH);
        // The init parameter is keyed by the factory interface's name, and its value names the
        // implementation class.
        holder.setInitParameter(
            TrackingSessionFactory.class.getName(), TrackingSessionFactoryImpl.class.getName());
        server.setHandler(context);
        server.start();
        return server;
    }

    /**
     * Register a session with the learning-management replacement.
     *
     * @param spec   session_id,learner_id,course,activity[,first_name,last_name]
     */
    public static void register(String spec)
    {
        // Two commas are appended and split keeps trailing empty fields (-1), so "s1,u1,c1,a1"
        // still has fields 4 and 5, both empty.
        String[] fields = (spec + ",,").split(",", -1);
        // An empty last name falls back to the learner id.
        User learner = new User(fields[1], fields[4], fields[5].isEmpty() ? fields[1] : fields[5],
            Locale.getDefault());
        TrackingRegistry.register(fields[0], learner, fields[2], fields[3]);
    }

    public static void main(String[] args) throws Exception
    {
        // Sessions are registered before the server starts, so they exist for the first request.
        for (int index = 1; index < args.length; index++) {
            register(args[index]);
        }
        // Port 8080 is used when no argument is given.
        Server server = start((args.length > 0) ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tracking service at " + server.getURI().resolve(PATH));
        server.join();
    }

} // class TrackingServiceHost
