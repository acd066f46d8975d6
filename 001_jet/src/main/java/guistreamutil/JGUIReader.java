package guistreamutil;

import guitools.GroupBox;
import guitools.sheetPanel;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextComponent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Builds a dialog from a layout (resource/dialog/&lt;Name&gt;.jdl) and its texts (the dialog
 * properties bundle).
 * <p>
 * A layout holds one component a line, the first one being the root (a java.awt.Dialog):
 * <pre>
 * # name  class  parent  x y width height  [attribute=value ...]
 * dlg     java.awt.Dialog  -  0 0 400 200
 * ok      java.awt.Button  dlg  300 160 80 25
 * </pre>
 * The AWT containers get no layout manager: each child keeps the bounds given (other containers
 * keep their own layout). A child of a sheetPanel
 * becomes one of its pages. Attributes: group=&lt;name&gt; (Checkboxes of one CheckboxGroup),
 * state=true, enabled=false, visible=false. The text of component n of dialog D is the property
 * D.n: the title of a dialog, the label of a Label, Button or Checkbox, the caption of a GroupBox, the text of a text field,
 * the page caption of a sheet page, and for a Choice or List its items separated by '|'.
 */
public class JGUIReader {
    /**
     * Reads the layout and texts of one dialog.
     *
     * @param layout the .jdl stream.
     * @param props the properties stream, possibly skipped ahead to the dialog's section.
     * @param name the dialog name (prefix of its properties).
     * @param window the owner (Frame or Dialog) of a root dialog, or the container that takes a
     *        root that is not a window; may be null.
     * @return the components made, or null when the layout cannot be read.
     */
    public static JGUIReg Reader(InputStream layout, InputStream props, String name, Container window) {
        // Checkbox groups are per call, so a group name joins Checkboxes of this one layout only.
        JGUIReg reg = new JGUIReg();
        Hashtable groups = new Hashtable();
        try {
            Properties texts = new Properties();
            texts.load(props);
            // The layout, unlike the texts, is read as UTF-8.
            BufferedReader in = new BufferedReader(new InputStreamReader(layout, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                StringTokenizer st = new StringTokenizer(line);
                // A line with fewer than seven tokens throws here. The catch below then makes the
                // whole dialog null.
                String compName = st.nextToken(), cls = st.nextToken(), parent = st.nextToken();
                int x = Integer.parseInt(st.nextToken()), y = Integer.parseInt(st.nextToken());
                int w = Integer.parseInt(st.nextToken()), h = Integer.parseInt(st.nextToken());
                String text = texts.getProperty(name + '.' + compName);
                // The component is made before its bounds are set, so a root Dialog gets its owner
                // at construction.
                Component c = create(cls, window);
                c.setBounds(x, y, w, h);
                // Only classes named in java.awt lose their layout manager. Subclasses such as
                // GroupBox or sheetPanel keep the layout they chose.
                if (c instanceof Container && c.getClass().getName().startsWith("java.awt."))
                    ((Container) c).setLayout(null);
                while (st.hasMoreTokens()) {
                    String attr = st.nextToken();
                    // An attribute without '=' gives eq -1, and substring throws. The reader then
                    // returns null.
                    int eq = attr.indexOf('=');
                    String key = attr.substring(0, eq), value = attr.substring(eq + 1);
                    if (key.equals("group")) {
                        // The first Checkbox naming a group creates it, and later ones join it. A
                        // group, or a state, on a component that is not a Checkbox throws
                        // ClassCastException.
                        CheckboxGroup g = (CheckboxGroup) groups.get(value);
                        if (g == null)
                            groups.put(value, g = new CheckboxGroup());
                        ((Checkbox) c).setCheckboxGroup(g);
                    } else if (key.equals("state"))
                        ((Checkbox) c).setState(Boolean.valueOf(value).booleanValue());
                    else if (key.equals("enabled"))
                        c.setEnabled(Boolean.valueOf(value).booleanValue());
                    else if (key.equals("visible"))
                        c.setVisible(Boolean.valueOf(value).booleanValue());
                }
                // A parent must appear on an earlier line. An unknown name gives null, and the
                // component is then handled like a root.
                Component p = parent.equals("-") ? null : reg.getComponent(parent);
                // A child of a sheetPanel must be a Panel. Its text becomes the page caption, or
                // its name when there is no text, and setText is not called.
                if (p instanceof sheetPanel)
                    ((sheetPanel) p).addPage(text == null ? compName : text, (Panel) c);
                else {
                    if (text != null)
                        setText(c, text);
                    if (p != null)
                        ((Container) p).add(c);
                    else if (window != null && !(c instanceof java.awt.Window))
                        window.add(c);
                }
                // Registered last, so the first registered component, the first layout line,
                // becomes the root.
                reg.register(compName, c);
            }
            in.close();
        } catch (Exception e) {
            // Any failure is logged and the components made so far are dropped from the result.
            guitools.toolkit.JDebug.WARNING(e);
            return null;
        }
        return reg;
    }

    private static Component create(String cls, Container window) throws Exception {
        Class c = Class.forName(cls);
        // A root Dialog is always modal. Its owner is the given Dialog, else the given Frame, else
        // a new Frame. The title comes later through setText.
        if (c == Dialog.class) {
            if (window instanceof Dialog)
                return new Dialog((Dialog) window, "", true);
            return new Dialog(window instanceof Frame ? (Frame) window : new Frame(), true);
        }
        // Every other class needs a public no-argument constructor.
        return (Component) c.getDeclaredConstructor().newInstance();
    }

    private static void setText(Component c, String text) {
        if (c instanceof Dialog)
            ((Dialog) c).setTitle(text);
        else if (c instanceof Label)
            ((Label) c).setText(text);
        else if (c instanceof Button)
            ((Button) c).setLabel(text);
        else if (c instanceof Checkbox)
            ((Checkbox) c).setLabel(text);
        else if (c instanceof GroupBox)
            ((GroupBox) c).setCaption(text);
        else if (c instanceof TextComponent)
            ((TextComponent) c).setText(text);
        else if (c instanceof Choice || c instanceof List) {
            // StringTokenizer drops empty tokens, so "a||b" gives two items. Items are appended
            // after any the component already holds.
            StringTokenizer st = new StringTokenizer(text, "|");
            while (st.hasMoreTokens()) {
                if (c instanceof Choice)
                    ((Choice) c).add(st.nextToken());
                else
                    ((List) c).add(st.nextToken());
            }
        }
    }

    /**
     * Indexes a dialog properties file: for each dialog name (the part of a key before its first
     * '.'), the byte offset of the first line that holds one of its keys.
     *
     * @return the offsets (String to Long), or null when the file cannot be read.
     */
    public static Hashtable speedUp(URL url) {
        Hashtable table = new Hashtable();
        try {
            InputStream in = url.openStream();
            try {
                // Offsets count bytes, and lines are split at '\n' only.
                long off = 0, lineStart = 0;
                StringBuffer line = new StringBuffer();
                int b;
                boolean more = true;
                while (more) {
                    b = in.read();
                    more = b != -1;
                    // A last line without a trailing newline is still indexed when read returns
                    // -1.
                    if (b == '\n' || !more) {
                        String s = line.toString().trim();
                        int dot = s.indexOf('.');
                        // dot > 0 needs a non-empty dialog name. Comment lines ('#', '!') and keys
                        // without a dot are skipped.
                        if (dot > 0 && !s.startsWith("#") && !s.startsWith("!")) {
                            // Each byte became one char, so dialog names are compared as ISO
                            // 8859-1 text.
                            String dlg = s.substring(0, dot);
                            // Only the first line of each dialog is kept. A reader started there
                            // loads all the dialog's keys.
                            if (!table.containsKey(dlg))
                                table.put(dlg, Long.valueOf(lineStart));
                        }
                        line.setLength(0);
                        // The next line starts at the byte after '\n'. Example: "a.b=1\n" has its
                        // newline at offset 5, so the next line starts at 6.
                        lineStart = off + 1;
                    } else
                        line.append((char) b);
                    off++;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only IOException gives null; other exceptions propagate.
            return null;
        }
        return table;
    }
}
