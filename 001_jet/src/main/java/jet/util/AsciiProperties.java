package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read from "key=value" lines as they stand: a backslash is an ordinary character,
 * so Windows paths such as "c:\report\temp" keep their separators. Lines starting with '#' or
 * '!' and lines without '=' are skipped; key and value are trimmed.
 */
public class AsciiProperties extends Properties {

	public synchronized void load(InputStream in) throws IOException {
		// ISO 8859-1 maps each byte to exactly one char.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "8859_1"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			int pos = line.indexOf('=');
			// pos <= 0 also skips lines whose key would be empty, such as "=x".
			if (line.startsWith("#") || line.startsWith("!") || pos <= 0)
				continue;
			// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
			put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}
}
