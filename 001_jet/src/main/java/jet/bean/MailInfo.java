/*
 * Holds the settings for one mail message: server, addresses, subject, body and delivery options.
 * The fields are package-private and have no accessors, so only code in jet.bean can read them
 * after construction.
 */
package jet.bean;

public class MailInfo{
	//
	// Remembers mail information
	//
	String to;
	String from;
	String subject;
	String body;
	String server;
	boolean useAuth;
	boolean debug;
	boolean htmlBody;
	boolean confirmReceipt;
	boolean encrypted;
	
	int depth;
	
	int priority;
	
	int port;
	int timeout;
	
	
	/**
	 * Parameters are stored without checks, so null strings and any int values pass through
	 * unchanged.
	 */
	public MailInfo(String server,String from,String to,String subject,String body,boolean useAuthentication, int port, boolean debug,int timeout, int priority,boolean htmlBody,int depth,boolean confirmReceipt,boolean encrypted){
		this.server = server;
		this.from = from;
		this.to = to;
		this.body = body;
		this.subject = subject;
		this.useAuth=useAuthentication;
		this.port = port;
		this.debug = debug;
		this.timeout = timeout;
		this.priority = priority;
		this.htmlBody = htmlBody;
		this.depth = depth;
		this.confirmReceipt = confirmReceipt;
		this.encrypted = encrypted;
	}
	
	public MailInfo(String server,String from,String to,String subject,String body,boolean useAuthentication, int port, boolean debug,int timeout, int priority,boolean htmlBody,boolean hasDepth,boolean confirmReceipt,boolean encrypted){
		this.server = server;
		this.from = from;
		this.to = to;
		this.body = body;
		this.subject = subject;
		this.useAuth=useAuthentication;
		this.port = port;
		this.debug = debug;
		this.timeout = timeout;
		this.priority = priority;
		this.htmlBody = htmlBody;
		// The boolean form maps hasDepth true to a depth of 20 and false to -1. The other
		// constructor stores any given depth as it is.
		this.depth = hasDepth?20:-1;
		this.confirmReceipt = confirmReceipt;
		this.encrypted = encrypted;
	}
}
