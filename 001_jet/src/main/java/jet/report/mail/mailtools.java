/*
 * Builds mail content in two ways. One writes a raw MIME body through an SMTPprotocol session:
 * sendHtmlFiles sends the pages as one quoted-printable part and strips HTML and CSS names from
 * the file list, and sendBinaryFiles sends files as base64 parts whose Content-ID is the file
 * name, the target of the cid: links that sendHtmlBody writes into the pages. The other hands
 * files to JavaMail body parts through attachFiles. QuotedPrintableEncode and Base64Encode each
 * reset the caller's buffer, fill it with one line of at most 76 characters and report how to
 * continue.
 */
package jet.report.mail;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

class mailtools 
{

	/**
	 * Base64 remapping alphabet.
	 */
	final public static byte[] b64_alphabet = 
	{
		(byte) 'A', (byte) 'B', (byte) 'C',  (byte) 'D',  (byte) 'E',  (byte) 'F',  (byte) 'G',
		(byte) 'H', (byte) 'I', (byte) 'J',  (byte) 'K',  (byte) 'L',  (byte) 'M',  (byte) 'N',
		(byte) 'O', (byte) 'P', (byte) 'Q',  (byte) 'R',  (byte) 'S',  (byte) 'T',  (byte) 'U',
		(byte) 'V', (byte) 'W', (byte) 'X',  (byte) 'Y',  (byte) 'Z',  (byte) 'a',  (byte) 'b',
		(byte) 'c', (byte) 'd', (byte) 'e',  (byte) 'f',  (byte) 'g',  (byte) 'h',  (byte) 'i',
		(byte) 'j', (byte) 'k', (byte) 'l',  (byte) 'm',  (byte) 'n',  (byte) 'o',  (byte) 'p',
		(byte) 'q', (byte) 'r', (byte) 's',  (byte) 't',  (byte) 'u',  (byte) 'v',  (byte) 'w',
		(byte) 'x', (byte) 'y', (byte) 'z',  (byte) '0',  (byte) '1',  (byte) '2',  (byte) '3', 
		(byte) '4', (byte) '5', (byte) '6',  (byte) '7',  (byte) '8',  (byte) '9',  (byte) '+',
		(byte) '/' 

	};

	/**
	* Byte used to pad output.
	*/
	final public static byte pad = (byte) '=';

    /**
     * Upper-case hex digits for =XX escapes, indexed by a 4-bit nibble.
     */
    final public static char qp_alphabet[]={'0','1','2','3','4','5',
                                               '6','7','8','9','A','B',
                                               'C','D','E','F'    };

	private static	final int bit8mask = 0x000000FF;
	private static	final int bit6mask = 0x0000003F;

	/**
	 * Writes one part per file: a --reportsoft boundary, headers, a blank line and the base64
	 * body, then the closing --reportsoft-- boundary. The enclosing multipart header must
	 * therefore declare reportsoft as its boundary. The type is chosen by the name's ending alone,
	 * so x.jpeg gets image/jpeg while x.jpg gets application/octet-stream.
	 */
	public static void sendBinaryFiles(SMTPprotocol protocol,Vector fileList) throws Exception
	{
	     int num,i;
		 num=fileList.size();
		 File tmpfile;
		 String fname,sourcefilename,ContentType;
		 
		 for(i=0;i<num;i++)
		 {
		 	sourcefilename=(String)fileList.elementAt(i);

         	if    (sourcefilename.endsWith("jpeg"))  ContentType="image/jpeg";
			else                                     
			if    (sourcefilename.endsWith("gif"))   ContentType="image/gif";
		    else                                     ContentType="application/octet-stream";
		                                             
		    tmpfile=new File(sourcefilename);
			fname=tmpfile.getName();
            
		    protocol.SMTP_data_Normal("--reportsoft");
			protocol.SMTP_data_Normal("Content-Type: "+ContentType);
			protocol.SMTP_data_Normal("Content-Transfer-Encoding: base64");
			protocol.SMTP_data_Normal("Content-ID: <"+fname+">");
			protocol.SMTP_data_Normal("");

			protocol.SMTP_data_Base64(tmpfile);
			
			protocol.SMTP_data_Normal("");
		 }

		 protocol.SMTP_data_Normal("--reportsoft--");
	     protocol.SMTP_data_Normal("");
	}

	
    /**
     * Encodes source from srcFrom up to srcEnd into target as one line and returns the index to
     * resume from; callers loop until it reaches srcEnd. Printable ASCII other than '=', plus
     * space and tab, is copied as is; anything else becomes =XX, so '=' is sent as =3D.
     */
    public static int QuotedPrintableEncode(String source,int srcFrom,int srcEnd,StringBuffer target) 
	{
	   
		target.setLength(0);

        char ch;
        int  i=srcFrom;
		int  Len=0;

	    while ( (i<srcEnd) && (Len<76) )
		{   
	    	ch=source.charAt(i);
	    	
            if   ((ch>='!') && (ch<='<')) ;
            else if   ((ch>='>') && (ch<='~')) ;
            else if     (ch==' ')              ;
            else if     (ch=='\t')             ;
            else
            {
                // An escape here would leave no room for the soft break (for example 73 + 3 = 76).
                // The line ends with a soft break instead, and the character waits for the next call.
                if((Len>=73))
                {
                	target.append('=');		
                    return i;	
                }
                else
                {
                	target.append('=');		
                    target.append( qp_alphabet[((int)ch>>4)&0x0f] ) ;
                    target.append( qp_alphabet[(int)ch&0x0f]) ;
                    i++;
                	Len+=3;
                	continue ;
                }
            }
			
            // With 75 characters written and more than one character still to go, a soft break
            // makes the line exactly 76 long; a last remaining character may take the 76th place
            // itself. For 80 letters, indexes 0 to 74 fill the line, '=' follows, and 75 is
            // returned for the next call.
            if((Len==75) && (i<(srcEnd-1)))
            {
            	target.append('=');		
            	return i;	
            }
            	
            target.append(ch);
            Len++;
            i++;
	    }
		
		return i;
		
	}

	/**
	 * Sends every name ending in html as the body of one text/html part between --lang00
	 * boundaries, and removes those names and any ending in css from fileList, leaving only the
	 * other files there.
	 */
	public static void sendHtmlFiles(SMTPprotocol protocol,Vector fileList) throws Exception
	{
	   String filename=null;
	   Vector htmllist=new Vector();
	   int i;

	   protocol.SMTP_data_Normal("--lang00");
	   protocol.SMTP_data_Normal("Content-Type: text/html; charset=\"iso-8859-1\"");
	   protocol.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
	   protocol.SMTP_data_Normal("");

	   // Walking backwards keeps each removal from shifting entries not yet visited, but it also
	   // reverses their order: [a.html, b.gif, c.html] sends c.html then a.html and leaves
	   // [b.gif].
	   for(i=fileList.size()-1;i>=0;i--)
	   {
	   	  filename=(String)fileList.elementAt(i);
		  
		  if(filename.endsWith("html") )
		  {    fileList   .removeElementAt(i);
		       htmllist   .addElement(filename);
		  }
          else if(filename.endsWith("css"))    
		  {
		       fileList   .removeElementAt(i);
		  }
	   }

	   
	   for(i=0;i<htmllist.size();i++)
	   {
	   	  sendHtmlBody( protocol,(String)htmllist.elementAt(i));
	   }


       protocol.SMTP_data_Normal("");
	   protocol.SMTP_data_Normal("--lang00--");
	   protocol.SMTP_data_Normal("");
	}

	
	/**
	 * With a style sheet, the CSS file is copied line by line into a STYLE block. The title is the
	 * file name up to its last _1, so report_1.css gives report; a name without _1 makes substring
	 * throw.
	 */
	private static void sendHtmlHead(SMTPprotocol protocol,String stylefilename) throws Exception
	{
		protocol.SMTP_data_Quotedprintable("<HTML>");
		protocol.SMTP_data_Quotedprintable("<HEAD>");
		protocol.SMTP_data_Quotedprintable("<META NAME=\"GENERATOR\" Content=\"mkeller\">");

        String jpgfname,title;

		if(stylefilename!=null)
		{    
			 protocol.SMTP_data_Quotedprintable("<META http-equiv=\"Content-Style-Type\" content=\"text/css\">");
	

             File stylefile=new File(stylefilename);
			 jpgfname=stylefile.getName() ;
			 title=jpgfname.substring(0,jpgfname.lastIndexOf("_1"));
	         protocol.SMTP_data_Quotedprintable("<TITLE>"+title+"</TITLE>");
	
             protocol.SMTP_data_Quotedprintable("<STYLE type=\"text/css\">");
	
	         BufferedReader Cssfile=new BufferedReader(new FileReader(stylefile));
	
	         String stylestr;
	         stylestr=Cssfile.readLine();
	         while (stylestr!=null)
	         {
	             protocol.SMTP_data_Quotedprintable(stylestr);	
		         stylestr=Cssfile.readLine();
	         }
	
	         protocol.SMTP_data_Quotedprintable("</STYLE>");
             Cssfile.close();
		}

	    protocol.SMTP_data_Quotedprintable("</HEAD>");
		protocol.SMTP_data_Quotedprintable("<BODY>");
	}
	
       
    /**
     * Reads three bytes per group and appends four characters per group until the line holds 76,
     * which is 19 groups or 57 bytes. Returns 1 for a full line, or -1 as soon as a group's first
     * read hits end of stream, leaving whatever was already encoded in base64out.
     */
    public static int Base64Encode(InputStream rawin,StringBuffer base64out)
                       throws Exception
	{
	   base64out.setLength(0);

       int linelen=0;

	   int []rawbytes=new int[3];
	   byte[]  b64 =new byte[4] ;

	   int k;
	   
       while (linelen<76)//每一行不超过76个字符
       { 
         rawbytes[0]=rawin.read();
         if(rawbytes[0]==-1) return -1;

         rawbytes[1]=rawin.read();
         rawbytes[2]=rawin.read();
     
	 	 b64=synthesisBase64Code(rawbytes,b64 );

         for(k=0;k<4;k++) base64out.append((char)b64[k]);

		 linelen+=4;

		 if(rawbytes[1]==-1) return 1;
		 if(rawbytes[2]==-1) return 1; 
       }

	   return 1;
	}
	
	
    /**
     * Turns up to three read values into four characters in codebuf and returns codebuf. A -1
     * marks a missing byte and is overwritten with 0 in aBuf, and its output places keep the '='
     * padding. M,a,n gives TWFu; M,a gives TWE=; M alone gives TQ==.
     */
    private static byte[] synthesisBase64Code(int[] aBuf,byte[] codebuf) 
	{
    	int tmp;
    	int i;
    	
    	// Put all pad characters in first.
    	// In cases where the Buffer doesn't fill the
    	// the whole
    	// set, these will be the pad that are left.
    	for (i=0; i < 4; i++)
    	    codebuf[i] = pad;
    	
		tmp = 0;
    	
    	  /*
    	   * Start normal processing mapping 8 bits into at most 4 6-bit
    	   * codes.
    	   */
    	  if((aBuf[1] == -1 ) || (aBuf[2] == -1) )//不足3个字符的最后一组
          {
            if(aBuf[1] != -1) //有两个字符
            {    
				 aBuf[2]=0;
            
				 for(i = 0; i < 3; i++)
				 {   tmp <<= 8;
				     tmp |= (aBuf[i] & bit8mask);
			     }
				 // With two bytes only the top three 6-bit groups are mapped, into positions 0 to
				 // 2, and position 3 keeps '='.
				 for(i = 1; i < 4; i++)
				 {   int j = 3-i;
    			     codebuf[j]=b64_alphabet[ (tmp >> (i*6)) & bit6mask];
				 }
			}
			
            else if(aBuf[2] == -1)
            {
            	aBuf[2]=0;
            	aBuf[1]=0;
            	
            	for(i = 0; i < 3; i++)
                {   tmp <<= 8;
                    tmp |= (aBuf[i] & bit8mask);
                }
                for(i = 2; i < 4; i++)
                {   int j = 3-i;
                    codebuf[j]=b64_alphabet[(tmp >> (i*6)) & bit6mask];
                }
            }

            return codebuf;
         }
    	  
    	  for (i = 0; i < 3; i++)
    	    {
    	      tmp <<= 8;
    	      tmp |= (aBuf[i] & bit8mask);
    	    }
			
    	  for (i = 0; i < 4; i++)
    	    {
    	      codebuf[3-i] =
    	          b64_alphabet[(tmp >> (i*6)) & bit6mask];
    	    }
    	
    	  return codebuf;
	}

	public static void attachFiles(MimeBodyPart mbp, Vector files) throws Exception
	{
		attachFiles( mbp, files, false );
	}
	
	/**
	* 功能:发送附加文件
	*/
	public static void attachFiles(MimeBodyPart mbp, Vector files, boolean bAttach) throws Exception
	{
		// A single file is carried by mbp itself; several files become a multipart in mbp with
		// one part each.
		MimeMultipart mp=files.size()>1?new MimeMultipart():null;
		// 取出文件列表中的每一个文件名
		for(int i=0;i<files.size();i++)
		{
		    String filename=(String)files.elementAt(i);
		    FileDataSource source=new FileDataSource(filename);
		    // One file goes into mbp itself; with several files, each one gets a new part that is
		    // added to mp.
		    MimeBodyPart part=mp==null?mbp:new MimeBodyPart();
		    part.setDataHandler(new DataHandler(source));
		    // The name is cut after the last separator.
		    int p=filename.lastIndexOf(File.separator);
		    String attachfname=filename.substring(p+1);
		    // When bAttach is true, no file name is set on the part.
		    if( !bAttach )
	            part.setFileName(attachfname);
		    if(mp!=null)
		        mp.addBodyPart(part);
		}
		if(mp!=null)
		    mbp.setContent(mp);
	}
	
	/**
	 * Only collects names: each file name is appended to multiparts when bAttach is false.
	 */
	public static void attachFiles(Vector multiparts, MimeBodyPart mbp, Vector files, boolean bAttach) throws Exception
	{
		// 取出文件列表中的每一个文件名
		for(int i=0;i<files.size();i++)
		{
		    String filename=(String)files.elementAt(i);
		    if( !bAttach )
	            multiparts.addElement(filename);
		}
	}
	
	/**
	* 功能:发送HTML body
	*/
    private static void sendHtmlBody(SMTPprotocol protocol,String htmlname) throws Exception
	{   
		// Set once the first line with an href has received the NAME attribute, so each page gets
		// one such attribute.
		boolean FindName=false;
	
	    File   htmlfile=new File(htmlname);
	    BufferedReader htmlstream=new BufferedReader(new FileReader(htmlfile));

		StringBuffer strbuffer=new StringBuffer();
	
	    String  instring;
		int     hrefPos;

	    instring=htmlstream.readLine();
		strbuffer.append(instring);

	    while (instring!=null)
		{    
	        // Only an href after a line's first character counts. The '#' is inserted first, at
	        // the higher position, so inserting NAME at hrefPos afterwards leaves it in place: <a
	        // href="p2.html"> in x.html becomes <a NAME="x.html" href="#p2.html">.
	        hrefPos=instring.indexOf("href=");
			
			// 标记"href="在哪儿,如果有则插入#
			if(hrefPos>0)
			{
				strbuffer.insert(hrefPos+6,'#');
				
				if(FindName==false)
	            {  
				   strbuffer.insert(hrefPos,"NAME=\""+htmlfile.getName()+"\" ");
		           FindName=true;
	            }
			}

	    	
			
	    	// 标记语句<img src=...>
	     	if(instring.indexOf("<img")>0)
	        {  
				// Only an upper-case SRC= is found, and the insert at +5 passes a following quote,
				// so SRC="a.gif" becomes SRC="cid:a.gif".
				int poslastslash=instring.lastIndexOf("SRC=");
	    		strbuffer.insert(poslastslash+5,"cid:");
	        }
			// 标记<applet archive="...">
			if(instring.indexOf("<applet")>0)
			{
				int polastarchive=instring.lastIndexOf("archive=");
	    		strbuffer.insert(polastarchive+9,"cid:");
	    	}
	    	
			protocol.SMTP_data_Quotedprintable(strbuffer.toString());
	   
			instring=htmlstream.readLine();
			if(instring==null) break;
	
			strbuffer.setLength(0);
			strbuffer.append(instring);
	    }

	    htmlstream.close()	;
	}


   /**
    * Splits on spaces, semicolons and commas and drops empty pieces, so "a; b,c" gives [a, b, c]
    * and an empty string gives an empty vector.
    */
   public static Vector parseAddress(String addressList)
   {
      Vector Ret=new Vector();
      StringTokenizer st=new StringTokenizer(addressList," ;,");

      while (st.hasMoreTokens())  Ret.addElement(st.nextToken());

      return Ret;
   }


   /**
    * Each file becomes one entry named by its base name; a file that fails is logged and skipped,
    * and the archive is still closed with the other entries.
    */
   public static void zipFile(Vector fileList,File outFile)
                                                throws Exception
   {
      FileOutputStream fout   =new FileOutputStream(outFile);
      ZipOutputStream  zoutObj=new ZipOutputStream (fout);

      String filename  ="";
      long   filesize=0;

      for(int i=0;i<fileList.size();i++)
      {
		  try
		  {
              filename=(String)fileList.elementAt(i);

              File inFile=new File(filename);
              ZipEntry Entry=new ZipEntry(inFile.getName() ) ;

              // The whole file is taken in one read into a buffer of its length, and the entry
              // size is the count that read returned.
              byte buf[]=new byte[(int)inFile.length()];
              FileInputStream in=new FileInputStream(inFile);

              filesize=in.read(buf);
              Entry.setSize(filesize);
              Entry.setComment(inFile.getName());
              zoutObj.putNextEntry(Entry);
              zoutObj.write (buf,0,(int)filesize);
              zoutObj.closeEntry()  ;
              in.close();
              JDebug.OUTMSG("zip file", "jet.report.mail.mailtools", inFile.getName() + " length:" + filesize, JDebug.DBG_INFO);
		  }
		  catch( Exception ex )
		  {
			  JDebug.WARNING(ex);
		  }
      }

      zoutObj.close();
      fout.close();
      return ;
   }

    /**
     * Sends the file line by line as quoted-printable and then two empty lines; blank lines in the
     * file are dropped, because an empty string sends nothing.
     */
    public static void sendTextFile(SMTPprotocol protocol,String filename) 
									throws Exception
   {
	   BufferedReader in=new BufferedReader(new FileReader(new File(filename)));
	   String         line=in.readLine();
	   
	   while (line!=null)
	   {
		   protocol.SMTP_data_Quotedprintable(line);
		   line=in.readLine();
	   }

	   protocol.SMTP_data_Normal("");
       protocol.SMTP_data_Normal("");
	
	   in.close();
   }
   
   
}
