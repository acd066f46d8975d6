/*
 * Holds mail settings shared through static fields: format codes with their localized display
 * names, property key names, and defaults that can be changed at run time.
 */
package jet.report.mail;

import jet.JResource;

public class mailconfig
{
	/**
	 * Each format code is an index into mailformat, so code n shows the text of resource key
	 * fmt(n+1); HTMLMAIL 0 shows fmt1, and XMLFILE 9 shows fmt10.
	 */
	public static final int HTMLMAIL=0;
	public static final int PLAINTXT=1;
	public static final int HTMLFILE=2;
	public static final int PDFFILE =3;
	public static final int RSTFILE =4;
	public static final int SDFTEXT =5;
	public static final int PSFILE  =6;
	public static final int XLSFILE =7;
	public static final int RTFFILE =8;
	public static final int XMLFILE =9;
	
	/**
	 * The texts are looked up once, when the class loads.
	 */
	public static final String []mailformat=new String[] {
																														JResource.getDlgText("mailconfig","fmt1"),
																														JResource.getDlgText("mailconfig","fmt2"),
																														JResource.getDlgText("mailconfig","fmt3"),
																														JResource.getDlgText("mailconfig","fmt4"),
																														JResource.getDlgText("mailconfig","fmt5"),
																														JResource.getDlgText("mailconfig","fmt6"),
																														JResource.getDlgText("mailconfig","fmt7"),
																														JResource.getDlgText("mailconfig","fmt8"),
																														JResource.getDlgText("mailconfig","fmt9"),
																														JResource.getDlgText("mailconfig","fmt10"),
																														};

	/**
	 * Key names, one per setting: server, port, mailbox, default format and compression.
	 */
	public static final String TAG_SMTP_SERVER ="smtp.server";
	public static final String TAG_SMTP_PORT   ="smtp.server.port";
	public static final String TAG_MAILBOX     ="mailbox";
	public static final String TAG_DEFAULT_FORMAT="default.format";
	public static final String TAG_COMPRESS    ="compress.mail";

	
   //默认的设置参数
	public static       String MyMailAddress  =""   ; // 本人的邮箱地址
	public static       String SMTPServerIP   =""   ; // 发信服务器的ip地址/或域名
	/**
	 * 25 is the standard SMTP port, the same value as SMTPprotocol.DEFAULT_MAILPORT.
	 */
	public static         	int SMTPServerPort =25   ; // 发信服务器的端口号(一般为25)
	/**
	 * Holds one of the format codes above; 0 is HTMLMAIL.
	 */
	public static         	int DefaultFormat=0      ; // 缺省邮件格式
	public static        boolean CompressMail =false; // 是否将附加文件压缩
    public static        boolean NoMargin     =false;
}
