package html;

/**
 * Marks the classes that work on the lexer's token codes: the characters themselves for text
 * and spaces, -1 for the end of input, and from 261 on the tags as HTMLLex.keywords numbers them
 * (an opening tag, then its closing tag).
 */
public interface HTMLToken {
}
