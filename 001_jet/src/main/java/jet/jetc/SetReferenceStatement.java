package jet.jetc;

import jet.controls.JetReference;

/** A "set" of a reference whose target is declared later in the file; resolved after parsing. */
class SetReferenceStatement {
  JetReference ref;
  String value;
  /**
   * value holds the target as written; it is resolved once all declarations are read.
   */
  int row, col;

  SetReferenceStatement(JetReference ref, String value, int row, int col) {
    this.ref = ref;
    this.value = value;
    this.row = row;
    this.col = col;
  }
}
