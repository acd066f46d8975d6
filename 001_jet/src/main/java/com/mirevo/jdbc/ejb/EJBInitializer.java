/*
 * Looks up EJB home objects through one JNDI InitialContext, built once in the static initializer
 * from the JVM system properties; a failure there is only printed. The EJBHome class is loaded on
 * first use, cached, and used to narrow each looked-up object.
 */
package com.mirevo.jdbc.ejb;

import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBInitializer {
	private static Context installContext;
	private static Class ejbHomeClass = null;



	static {
		try
		{
			Properties props = System.getProperties();
			installContext = new InitialContext(props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error, so callers need not catch a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	public static EJBHome createHome(String url) throws NamingException {
		Object obj = installContext.lookup(url);
		if(ejbHomeClass == null) {
			ejbHomeClass = loadClass("javax.ejb.EJBHome");
		}
		return (EJBHome)PortableRemoteObject.narrow(obj, ejbHomeClass);
	}

}
