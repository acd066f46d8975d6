package com.mirevo.jdbc.model;

/**
 * A part of the model of the object driver (table, column, accessing path).
 */
public interface ModelObject {
}
