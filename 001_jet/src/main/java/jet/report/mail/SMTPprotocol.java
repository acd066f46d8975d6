/*
 * Runs an SMTP session over one socket. Each command method writes a CRLF-ended line through
 * issue, then reads the one-line reply through ServerReply and returns its three-digit code, or
 * -1. The SMTP_data_ writers send body lines without reading any reply. connect must come first,
 * because it opens the socket and streams that every other method uses, and it returns the
 * greeting code. One command buffer serves all methods and is also filled by mailtools' encoders,
 * so calls must not overlap. Only connect throws; other I/O errors are only logged.
 */
package jet.report.mail;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

class SMTPprotocol 
{
	public  static final int DEFAULT_MAILPORT=25;
	private      String host;
    private         int mailport;
	private      Socket mailsocket;
    private  BufferedReader Server;
	private  BufferedWriter Client;

	private StringBuffer command ;
	
	public  SMTPprotocol(String host)
	{
		this(host, DEFAULT_MAILPORT);
	}
	
	public  SMTPprotocol(String host,int mailport)
	{
	    this.host          =host;
		this.mailport      =mailport;
		this.command=new StringBuffer(76);
	}
	
	
	/**
	 * Sends one RCPT TO per recipient and stores each reply code at that recipient's index, so
	 * rc[i] belongs to element i of rcpts; an empty vector sends nothing and returns an empty
	 * array.
	 */
	public int[] SMTP_rcpt(Vector rcpts)
	{
	   int [] rc=new int[rcpts.size()];
	   
	   for(int i=0;i<rcpts.size();i++)
	   {
	
	    command.setLength(0);
		command.append("RCPT TO:<")
		       .append((String)rcpts.elementAt(i))
			   .append(">\r\n");
	    issue( command.toString() );
	    rc[i]=ServerReply();
	   }
       return rc;
	}
	
	
	public void disconnect()
	{
		try
		{   mailsocket.close();
		}
		catch(IOException ex)
		{   JDebug.WARNING(ex);
		}
	}
	
	/**
	 * Each Base64Encode call refills command with up to 76 characters and returns 1 while the
	 * stream goes on, or -1 once a group would start at end of file. The line built before that -1
	 * is still sent, so a 57-byte file goes out as one full line followed by one empty line.
	 */
	public void SMTP_data_Base64(File aFile) throws Exception
	{
	   // 先编码,再传送
	   int  more =1;

	   FileInputStream  in=new FileInputStream(aFile);
	   while (more ==1)
       {
          more=mailtools.Base64Encode(in,command);//Base64编码
          issue(command.append("\r\n").toString());//发送一行
	   } 
	   
	   in.close();
	}
	   	
	public int SMTP_databegin()
	{
		command.setLength(0);
		command.append("DATA\r\n");
		issue(command.toString());
	
		return ServerReply();
	}
	
	public int SMTP_dataend()
	{
	    command.setLength(0);
		command.append(".\r\n");
		issue(command.toString());
	    
		return ServerReply();
	}
	
	
	public int SMTP_mail(String sender)
	{
		command.setLength(0);
		command.append("MAIL FROM:<").append(sender).append(">\r\n");
		issue(command.toString());
	    
		return ServerReply();
	}
	
	public int SMTP_rset( )
	{
		command.setLength(0);
		command.append("RSET\r\n");
		issue(command.toString());
		
		return ServerReply();
	}
	
	/**
	 * Reads exactly one line; if the read fails, reply stays null, the substring below throws, and
	 * the result is -1.
	 */
	private int ServerReply()
	{
         String reply=null;
	    
         try 
         {  reply = Server.readLine();
         } 
         catch (IOException ex)
         {
	     	JDebug.WARNING(ex);
         }
		
         dump("Server : "+reply);
	     int rc;
	     try
	     {
		 	// The code is the first three characters of the reply. A missing, short or non-numeric
		 	// reply yields -1.
		 	rc = Integer.valueOf(reply.substring(0,3));
		 }
		 catch(RuntimeException ex)
		 {
			JDebug.WARNING(ex);
            rc = -1;
		 }
	 
		 return rc;
	}
	
    /**
     * Tokenizing on CR and LF merges runs of both, so blank lines are dropped and nothing at all
     * is sent for an empty string; each remaining line goes out in encoded pieces of at most 76
     * characters.
     */
    public  void SMTP_data_Quotedprintable(String m) 
	{
	   if(m==null) return;
	
	   StringTokenizer st= new StringTokenizer(m,"\r\n",false);
	   
	   String token;
	   int    Qstart,end;
 
       try
	   {
		  while(true)
		  {
	         token=st.nextToken();

	         // Under SMTP a line holding only a dot ends the message text, so such a line is sent
	         // as @ instead.
	         if(token.equals("."))
			 {
	            command.setLength(0);
                command.append("@\r\n" );
			 	issue(command.toString());
	            continue ;
			 }  	

             Qstart=0;
             end=token.length();
	         
	         while (Qstart<end)
	         {  
			 	Qstart=mailtools.QuotedPrintableEncode(token,Qstart,end,command);
                command.append("\r\n" );
	         	issue(command.toString());
	         }
		  }
	   }
       catch (Exception ex){}
	}
	   
    public  void SMTP_data_Normal(String m) 
	{
       command.setLength(0);
       command.append(m).append("\r\n");
	   issue(command.toString());
	}
	
	
	private void dump(String aString)
	{
		JDebug.INFO( aString );
	}

	public int  SMTP_noop()
	{   
       	command.setLength(0);
	    command.append("NOOP\r\n");
	    issue(command.toString());

	    return ServerReply();
	}

    private void issue(String aString)
	{
	     try
         {   
	         Client.write(aString,0,aString.length());
	         Client.flush();
         }
		 catch (IOException ex) 
         {
	          JDebug.WARNING( ex);
         }

		 dump("Client : "+aString);
	}
	
	public int SMTP_quit()
	{
		command.setLength(0);
        command.append("QUIT\r\n" );
	    issue(command.toString());
	    
	    return ServerReply();
	}
	
	public  int SMTP_hello(String aString)
	{ 
        command.setLength(0);
		command.append("HELO ").append(aString).append("\r\n");
		
		issue(command.toString() );
		
	    return ServerReply();
	}
	
	/**
	 * Any failure in name lookup or socket setup is replaced by one generic exception; on success
	 * the greeting line is read and its code returned.
	 */
	public int connect() throws Exception
	{
        try 
		{   
            InetAddress addrobj=InetAddress.getByName(host);
			mailsocket=new Socket(addrobj,mailport);
            Server=new BufferedReader(new InputStreamReader(mailsocket.getInputStream()));
		    Client=new BufferedWriter(new OutputStreamWriter(mailsocket.getOutputStream()));
	    } 
		catch (Exception ex) 
		{
		    throw new Exception("Cannot make a connection to Mail Server");    
        }
		
		return this.ServerReply();
	}

}
