// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A collection that can be queried. queryElements evaluates a query over the elements, in memory:
 * "select x from y x where condition;" (or the condition alone; an empty condition selects every
 * element). The condition joins comparisons (=, <>, !=, <, <=, >, >=, like with % and _, is [not]
 * null, a boolean property alone) with and, or, not and parentheses. An operand is a literal (a
 * number, 'text' or "text", true, false, null), a host variable (:name, :"name" or @name, or a bare
 * name that is no property of the element) whose value is at the same place in values as its name
 * in names, or a property path of the element: Name, x.Name, x.getName() or x.getOwner()..getName(),
 * each step read through the element's public getter. A comparison with a null value is false.
 */
public class QueryCollection extends CommonCollectionIteration {
    public Base queryElements(String query, String option, Object a, Object b, Object c, Object d, boolean bOrder)
            throws GFException {
        return queryElements(query, option, a, b, c, d, bOrder, null, null);
    }

    public Base queryElements(String query, String option, Object a, Object b, Object c, Object d, boolean bOrder,
            String[] names, Object[] values) throws GFException {
        Query q = new Query(query == null ? "" : query, names, values);
        CommonCollectionIteration r = new CommonCollectionIteration();
        for (Object o : elements)
            if (q.matches(o))
                r.elements.add(o);
        return r;
    }

    /** A parsed query: the condition as a tree of nodes, evaluated per element. */
    private static class Query {
        private final List<String> tokens = new ArrayList<String>();
        private final String text;
        private final String[] names;
        private final Object[] values;
        private String var;
        private int pos;
        private final Node condition;

        Query(String text, String[] names, Object[] values) throws GFException {
            this.text = text;
            this.names = names;
            this.values = values;
            tokenize();
            if (is("select")) {
                pos++;
                var = next();
                expect("from");
                next();
                if (!is("where") && !is(";") && pos < tokens.size())
                    var = next();
                if (is("where"))
                    pos++;
            }
            condition = is(";") || pos == tokens.size() ? null : or();
            if (is(";"))
                pos++;
            if (pos < tokens.size())
                throw error("unexpected " + tokens.get(pos));
        }

        boolean matches(Object element) throws GFException {
            return condition == null || condition.test(element);
        }

        // ---- tokens: words, numbers, quoted texts (kept with their quote), operators ----

        private void tokenize() throws GFException {
            int i = 0, n = text.length();
            while (i < n) {
                char ch = text.charAt(i);
                int start = i;
                if (Character.isWhitespace(ch)) {
                    i++;
                    continue;
                }
                if (ch == '\'' || ch == '"') {
                    StringBuilder sb = new StringBuilder().append(ch);
                    for (i++;; i++) {
                        if (i >= n)
                            throw error("unclosed " + ch);
                        if (text.charAt(i) == ch) {
                            if (i + 1 < n && text.charAt(i + 1) == ch) {
                                sb.append(ch);
                                i++;
                            } else
                                break;
                        } else
                            sb.append(text.charAt(i));
                    }
                    i++;
                    tokens.add(sb.toString());
                    continue;
                }
                if (Character.isDigit(ch) || ch == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))) {
                    while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
                        i++;
                    if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                        i++;
                        if (i < n && (text.charAt(i) == '+' || text.charAt(i) == '-'))
                            i++;
                        while (i < n && Character.isDigit(text.charAt(i)))
                            i++;
                    }
                } else if (Character.isJavaIdentifierStart(ch)) {
                    while (i < n && Character.isJavaIdentifierPart(text.charAt(i)))
                        i++;
                } else if (text.startsWith("<=", i) || text.startsWith(">=", i) || text.startsWith("<>", i)
                        || text.startsWith("!=", i) || text.startsWith("..", i) || text.startsWith("()", i))
                    i += 2;
                else if ("=<>().;:@-,".indexOf(ch) >= 0)
                    i++;
                else
                    throw error("unexpected " + ch);
                tokens.add(text.substring(start, i));
            }
        }

        private GFException error(String msg) {
            return new GFException("Query " + text + ": " + msg);
        }

        private boolean is(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        private String next() throws GFException {
            if (pos >= tokens.size())
                throw error("ends too early");
            return tokens.get(pos++);
        }

        private void expect(String word) throws GFException {
            if (!is(word))
                throw error(word + " expected");
            pos++;
        }

        // ---- the condition ----

        private Node or() throws GFException {
            Node left = and();
            while (is("or")) {
                pos++;
                final Node l = left, r = and();
                left = e -> l.test(e) || r.test(e);
            }
            return left;
        }

        private Node and() throws GFException {
            Node left = not();
            while (is("and")) {
                pos++;
                final Node l = left, r = not();
                left = e -> l.test(e) && r.test(e);
            }
            return left;
        }

        private Node not() throws GFException {
            if (is("not")) {
                pos++;
                final Node n = not();
                return e -> !n.test(e);
            }
            if (is("(")) {
                pos++;
                Node n = or();
                expect(")");
                return n;
            }
            return predicate();
        }

        private Node predicate() throws GFException {
            final Operand left = operand();
            if (is("is")) {
                pos++;
                final boolean negate = is("not");
                if (negate)
                    pos++;
                expect("null");
                return e -> (left.value(e) == null) != negate;
            }
            boolean negate = is("not");
            if (negate)
                pos++;
            if (is("like")) {
                pos++;
                final Operand right = operand();
                final boolean neg = negate;
                return e -> {
                    Object v = left.value(e), p = right.value(e);
                    return v != null && p != null && like(String.valueOf(v), String.valueOf(p)) != neg;
                };
            }
            if (negate)
                throw error("like expected");
            if (is("=") || is("<>") || is("!=") || is("<") || is("<=") || is(">") || is(">=")) {
                final String op = next();
                final Operand right = operand();
                return e -> {
                    Object l = left.value(e), r = right.value(e);
                    if (l == null || r == null)
                        return false;
                    int c = compare(l, r);
                    switch (op) {
                    case "=":
                        return c == 0;
                    case "<":
                        return c < 0;
                    case "<=":
                        return c <= 0;
                    case ">":
                        return c > 0;
                    case ">=":
                        return c >= 0;
                    default:
                        return c != 0;
                    }
                };
            }
            return e -> {
                Object v = left.value(e);
                if (v != null && !(v instanceof Boolean))
                    throw error(v + " is no condition");
                return Boolean.TRUE.equals(v);
            };
        }

        private Operand operand() throws GFException {
            String t = next();
            char ch = t.charAt(0);
            if (ch == '\'' || ch == '"') {
                final String s = t.substring(1);
                return e -> s;
            }
            if (t.equals("-") || Character.isDigit(ch) || ch == '.') {
                String num = t.equals("-") ? "-" + next() : t;
                try {
                    final BigDecimal v = new BigDecimal(num);
                    return e -> v;
                } catch (NumberFormatException ex) {
                    throw error("not a number: " + num);
                }
            }
            if (t.equals(":") || t.equals("@")) {
                String name = next();
                if (name.startsWith("\""))
                    name = name.substring(1);
                final Object v = hostVariable(name);
                return e -> v;
            }
            if (!Character.isJavaIdentifierStart(ch))
                throw error("unexpected " + t);
            if (t.equalsIgnoreCase("null"))
                return e -> null;
            if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
                final Boolean v = Boolean.valueOf(t);
                return e -> v;
            }
            // a property path: its steps, each a getter ("getName()") or a property name ("Name")
            final List<String> steps = new ArrayList<String>();
            final List<Boolean> calls = new ArrayList<Boolean>();
            String word = t;
            while (true) {
                boolean call = is("()");
                if (call)
                    pos++;
                steps.add(word);
                calls.add(call);
                if (!is(".") && !is(".."))
                    break;
                pos++;
                word = next();
            }
            if (steps.size() > 1 && !calls.get(0) && steps.get(0).equals(var)) {
                steps.remove(0);
                calls.remove(0);
            }
            final String single = steps.size() == 1 && !calls.get(0) ? steps.get(0) : null;
            return e -> {
                Object o = e;
                for (int i = 0; i < steps.size() && o != null; i++) {
                    Method m = getter(o.getClass(), steps.get(i), calls.get(i));
                    if (m == null) {
                        if (single != null && hostIndex(single) >= 0)
                            return hostVariable(single);
                        throw error(o.getClass().getName() + " has no property " + steps.get(i));
                    }
                    try {
                        o = normal(m.invoke(o));
                    } catch (Exception ex) {
                        throw error(steps.get(i) + ": " + ex);
                    }
                }
                return o;
            };
        }

        /** The place of host variable name in names, or -1. */
        private int hostIndex(String name) {
            if (names != null)
                for (int i = 0; i < names.length; i++)
                    if (name.equals(names[i]))
                        return i;
            return -1;
        }

        private Object hostVariable(String name) throws GFException {
            int i = hostIndex(name);
            if (i < 0)
                throw error("no value for host variable " + name);
            return normal(values != null && i < values.length ? values[i] : null);
        }
    }

    /** Part of a condition, true or false for an element. */
    private interface Node {
        boolean test(Object element) throws GFException;
    }

    /** An operand of a condition: its value for an element. */
    private interface Operand {
        Object value(Object element) throws GFException;
    }

    /** The public no-argument method of c that reads property name (or is named name when call). */
    private static Method getter(Class c, String name, boolean call) {
        for (Method m : c.getMethods())
            if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class
                    && (call ? m.getName().equals(name)
                            : m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name))) {
                m.trySetAccessible();
                return m;
            }
        return null;
    }

    /** The value in the form compare takes: numbers as BigDecimal, the framework's values unwrapped. */
    private static Object normal(Object v) throws GFException {
        try {
            if (v instanceof DInteger)
                v = ((DInteger) v).intValue();
            else if (v instanceof DShort)
                v = ((DShort) v).shortValue();
            else if (v instanceof DLong)
                v = ((DLong) v).longValue();
            else if (v instanceof DFloat)
                v = ((DFloat) v).floatValue();
            else if (v instanceof DDouble)
                v = ((DDouble) v).doubleValue();
            else if (v instanceof DDecimal)
                v = new BigDecimal(((DDecimal) v).getCompareValue());
            else if (v instanceof DBoolean)
                v = ((DBoolean) v).booleanValue();
            else if (v instanceof DCharacter)
                v = String.valueOf(((DCharacter) v).charValue());
            else if (v instanceof Character)
                v = v.toString();
            else if (v instanceof DTime) {
                DTime t = (DTime) v;
                v = java.sql.Timestamp.valueOf(java.time.LocalDateTime.of(t.getYear(), t.getMonth(), t.getDayOfMonth(),
                        t.getHours(), t.getMinutes(), t.getSeconds()));
            }
        } catch (SFException e) {
            throw new GFException(e.getMessage());
        }
        if (v instanceof Number && !(v instanceof BigDecimal))
            v = new BigDecimal(v.toString());
        return v;
    }

    /** Compares two values of a comparison: as numbers, booleans or times where one side is, else as texts. */
    private static int compare(Object l, Object r) {
        try {
            if (l instanceof BigDecimal || r instanceof BigDecimal)
                return number(l).compareTo(number(r));
            if (l instanceof java.util.Date || r instanceof java.util.Date)
                return Long.compare(time(l), time(r));
        } catch (IllegalArgumentException e) {
            // not both of the kind: compared as texts
        }
        if (l instanceof Boolean || r instanceof Boolean)
            return Boolean.compare(Boolean.parseBoolean(l.toString()), Boolean.parseBoolean(r.toString()));
        return l.toString().compareTo(r.toString());
    }

    private static BigDecimal number(Object v) {
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    private static long time(Object v) {
        if (v instanceof java.util.Date)
            return ((java.util.Date) v).getTime();
        String s = v.toString().trim();
        return s.indexOf(':') >= 0 ? java.sql.Timestamp.valueOf(s).getTime() : java.sql.Date.valueOf(s).getTime();
    }

    /** Whether text matches the pattern, where % stands for any text and _ for one character. */
    private static boolean like(String text, String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray())
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(text).matches();
    }
}
