package jet.util;

/**
 * A positioned store that is read and written.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable {
}
