/*
 * A text element whose body is its text. It has an optional title attribute and, when an Execute
 * is set, a click handler built from it.
 */
package jet.web.toolkit;

public class Label extends Text {
    String text, title;

    protected StringBuffer toStyle() {
        StringBuffer s = super.toStyle();
        s.append("; filter: ").append(disable ? ("DropShadow(Color=buttonhighlight, OffX=1, OffY=1)") : ("none"));
        return s;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The argument comes from Execute.export, whose output contains no raw spaces, because the
     * onclick value here is not quoted.
     */
    protected StringBuffer toFunction() {
        if(exec != null) {
            String s = exec.export();
            StringBuffer sb = new StringBuffer(32);
            sb.append(" onclick=exec(").append(s).append(')');
            return sb;
        } else {
            return null;
        }
    }

    protected StringBuffer toAttribute() {
        StringBuffer sb = new StringBuffer(32);
        sb.append(title != null ? " title=\"" + title + '"' : "");

        return sb;
    }

    /**
     * A null text writes only the indent.
     */
    protected StringBuffer toContent(String indent) {
        StringBuffer sb = new StringBuffer(32);
        sb.append(indent).append(text == null ? "" : text);
        return sb;
    }

    public Label() {
        this(null);
    }

    public Label(String text) {
        this(text, null);
    }

    public Label(String text, String title) {
        clazz = "label";
        this.text = text;
        this.title = title;
    }
}
