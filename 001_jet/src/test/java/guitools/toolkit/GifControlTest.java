package guitools.toolkit;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** A gif that cannot be loaded is not reported as ok. */
public class GifControlTest {
	@Test(timeout = 20000)
	public void missingGifIsNotOk() {
		GifControl c = new GifControl(new File("no/such/picture.gif").getAbsolutePath()) {
			protected void pressed(boolean pr) {
			}
		};
		assertFalse(c.isImageOk());
	}
}
