package jet.util;

/**
 * Locale helpers of the localized report bundles.
 */
public class LocaleUtil {
	/**
	 * Wildcard pattern of the locale id in a bundle file name: "??" for a language such as "en",
	 * widened to "?????" for ids such as "en_US".
	 */
	public static String LOCALE_ID_WILDCARD = "??";
}
