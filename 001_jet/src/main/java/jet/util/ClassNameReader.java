package jet.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the name of the class that a .class file defines.
 */
public class ClassNameReader {
	/**
	 * @return the class name, such as "a.b.C"
	 */
	public static String getClassName(File file) throws IOException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			// magic, minor version, major version
			dis.readInt();
			dis.readUnsignedShort();
			dis.readUnsignedShort();
			int count = dis.readUnsignedShort();
			// Pool entries are numbered from 1, so slot 0 stays null.
			cp_info[] pool = new cp_info[count];
			for (int i = 1; i < count; i++) {
				pool[i] = new cp_info();
				pool[i].load(dis);
				// long and double constants take two pool slots
				if (pool[i].getTag() == cp_info.CONSTANT_Long || pool[i].getTag() == cp_info.CONSTANT_Double)
					i++;
			}
			// access flags, then this_class
			dis.readUnsignedShort();
			int thisClass = dis.readUnsignedShort();
			// this_class names a Class entry. Its first index leads to the UTF8 entry that holds
			// the name with '/' separators.
			return pool[pool[thisClass].getIndex0()].getUTF().replace('/', '.');
		} finally {
			dis.close();
		}
	}
}
