/*
 * Loads a Latin text TrueType font from a fixed system path and checks that its metrics set the
 * nonsymbolic font flag and clear the symbolic one.
 */
package com.mirevo.awt.font.truetype;

import static org.junit.Assert.*;

import java.io.File;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import org.junit.Assume;
import org.junit.Test;

public class TrueTypeFontMetricsTest {
	@Test
	public void latinTextFontIsFlaggedNonsymbolic() {
		File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		// Assume skips the test rather than failing it where this font file is not installed.
		Assume.assumeTrue(ttf.exists());
		JMFont f = JMFont.make(ttf.getPath(), 12);
		assertEquals(2, ((OpenTypeFont) f.getImplFont()).oos2.panose[0]); // Latin text
		int flags = ((JFontMetrics) f.getFontMetrics()).getFlags();
		assertEquals(0x20, flags & 0x24); // nonsymbolic, not symbolic
	}
}
