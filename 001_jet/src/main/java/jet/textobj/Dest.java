/*
 * Writes one RTF destination group: a brace, the \* marker when isExt is set, the control word
 * from getName, a space, the properties, and a closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

public class Dest extends Obj {
	public void toRTF(DataOutputStream os) throws IOException {
		os.write('{'); // RTF_FORMAT_BEGIN
		if (isExt)
			os.writeBytes("\\*"); // RTF_EXT_DEST_NAME
		os.write('\\'); // RTF_ESCAPE
		os.writeBytes(getName());
		os.write(' ');

		propsToRTF(os);

		os.write('}'); // RTF_FORMAT_END
	}
}
