package com.mirevo.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

/**
 * A table of the object driver: a model table whose columns are ColumnDesc. Two definitions are
 * equal when their table names are. The handler of its direct path may take filters before the
 * rows are read: methods of one parameter such as setSimpleTableWhere(Object[]),
 * setSortByColumn(String) and setSelectedColumn(String[]), each returning whether it applied.
 */
public class TableDefination extends Table {
	private Object handler;

	public TableDefination(String tableName) {
		this.tableName = tableName;
	}

	protected Column newColumnForRead() {
		return new ColumnDesc();
	}

	/**
	 * Only the name counts: definitions with different paths or columns are equal, and one with a
	 * null name is not even equal to itself.
	 */
	public boolean equals(Object o) {
		return o instanceof TableDefination && tableName != null
				&& tableName.equals(((TableDefination) o).tableName);
	}

	/**
	 * Consistent with equals: a null name hashes to 0.
	 */
	public int hashCode() {
		return tableName == null ? 0 : tableName.hashCode();
	}

	/**
	 * A copy with its own paths and columns, so parameters and filters set on it stay its own.
	 */
	public TableDefination deepDup() {
		// The handler instance is not copied; the copy makes its own on its first filter call.
		TableDefination t = new TableDefination(tableName);
		t.className = className;
		if (direct != null) {
			t.direct = new DirectAccessingPath();
			direct.deepDup(t.direct);
		}
		if (indirects != null) {
			for (int i = 0; i < indirects.size(); i++) {
				IndirectAccessingPath p = new IndirectAccessingPath();
				((IndirectAccessingPath) indirects.elementAt(i)).deepDup(p);
				t.addIndirect(p);
			}
		}
		// Every column must be a ColumnDesc, otherwise the cast throws ClassCastException.
		for (int i = 0; i < columns.size(); i++)
			t.addColumn(((ColumnDesc) columns.elementAt(i)).deepDup());
		return t;
	}

	private Class handlerClass() throws ClassNotFoundException {
		// The class is loaded by name on each call; null when there is no direct path or it names
		// no handler.
		return direct == null || direct.getHandler() == null ? null : Class.forName(direct.getHandler());
	}

	private Method findFilter(Class c, String name) {
		// The first public method with the name and one parameter is taken, whatever its parameter
		// type; the argument must fit that type, or Method.invoke throws IllegalArgumentException.
		Method[] ms = c.getMethods();
		for (int i = 0; i < ms.length; i++)
			if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == 1)
				return ms[i];
		return null;
	}

	/**
	 * True when the handler of the table takes simple where conditions.
	 */
	public boolean supportTableFilter() throws ClassNotFoundException {
		Class c = handlerClass();
		return c != null && findFilter(c, "setSimpleTableWhere") != null;
	}

	public boolean invokeFilter(String name, Object[] arg) throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		return invoke(name, arg);
	}

	public boolean invokeFilter(String name, String arg) throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		return invoke(name, arg);
	}

	public boolean invokeFilter(String name, String[] arg) throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		return invoke(name, arg);
	}

	/**
	 * Calls the filter method on the handler (made once and handed to the direct path, which then
	 * reads the rows from it). False when the handler has no such method or the method says so.
	 */
	private boolean invoke(String name, Object arg) throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, InstantiationException {
		Class c = handlerClass();
		Method m = c == null ? null : findFilter(c, name);
		if (m == null)
			return false;
		Object target = null;
		// A static filter is called with no target, so no handler instance is made for it.
		if (!Modifier.isStatic(m.getModifiers())) {
			if (handler == null) {
				// Needs an accessible no-argument constructor. Made once and passed to the direct
				// path, so rows are read from the same object that received the filters.
				handler = c.newInstance();
				direct.setHandleInstance(handler);
			}
			target = handler;
		}
		Object r = m.invoke(target, new Object[] {arg});
		// Only a Boolean false counts as refused; a void method or any other return value counts
		// as applied.
		return !(r instanceof Boolean) || ((Boolean) r).booleanValue();
	}
}
