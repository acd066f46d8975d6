/*
 * A cache key pairing a file with a locale. Equality needs both to match, but the hash uses only
 * the file, so keys for one file share a bucket.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Locale;

class CacheKey {
	private File file = null;

	private Locale locale = null;

	public String toString() {
		return file.toString();
	}

	public CacheKey(File file, Locale locale) {
		this.file = file;
		this.locale = locale;
	}

	public int hashCode() {
		return file.hashCode();
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean equals(Object obj) {
		if (obj instanceof CacheKey) {
			CacheKey key = (CacheKey) obj;
			return file.equals(key.getFile())
					&& (locale.equals(key.getLocale()));
		} else {
			return false;
		}
	}

	public File getFile() {
		return file;
	}
}
