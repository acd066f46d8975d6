package jet.jetc;

/** A saved lookahead position of the parser (a list, one entry per generation). */
final class JJJetCParserCalls {
  /**
   * gen is the generation of this entry, and next links to the following entry.
   */
  int gen;
  Token first;
  int arg;
  JJJetCParserCalls next;
}
