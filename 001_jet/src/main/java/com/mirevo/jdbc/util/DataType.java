package com.mirevo.jdbc.util;

/**
 * Marks the classes of the object driver that convert between Java objects and DbValue.
 */
public interface DataType {
}
