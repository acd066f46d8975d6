package jet.util;

/**
 * A field whose value is media, such as an image.
 */
public interface MediaType {
}
