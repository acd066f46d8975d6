package com.mirevo.jdbc.obj;

/**
 * Marks a connection of the object driver, whose statements run from table links.
 */
public interface ObjectConnectionable {
}
