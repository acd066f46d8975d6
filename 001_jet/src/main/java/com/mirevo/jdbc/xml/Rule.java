package com.mirevo.jdbc.xml;

/**
 * A part of the rule text of an XML source (a record or a column), named by its element.
 */
abstract class Rule {
    String element;
}
