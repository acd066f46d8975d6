package jet.util;

import java.io.DataOutput;

/**
 * A positioned output, written through the DataOutput methods.
 */
public interface RandomOutputable extends DataOutput, RandomAccessable {
}
