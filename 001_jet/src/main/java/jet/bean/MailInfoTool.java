/*
 * Supplies the mail settings to use for a given user name.
 */
package jet.bean;

public interface MailInfoTool{
	MailInfo getMailInfo(String userName);
}
