/*
 * An image element written as an img tag with no closing tag, since noEnd is set. It carries src,
 * alt and an optional map reference, plus extra style that greys the image out when disabled.
 */
package jet.web.toolkit;

public class Img extends Element {

    String src, alt, map;

    protected StringBuffer toAttribute() {
        StringBuffer sb = new StringBuffer(64);
        sb.append(" src=\"").append(src).append('"');
        if(alt != null) {
            sb.append(" alt=\"").append(alt).append('"');
        }
        // A map name without a leading # gets one, so nav becomes map="#nav". An empty name writes
        // nothing.
        if(map != null && map.length() > 0) {
            sb.append(" map=\"").append(map.charAt(0) == '#' ? map : '#' + map).append('"');
        }
        return sb;
    }

    protected StringBuffer toStyle() {
        StringBuffer s = super.toStyle();
        s.append("; filter: ").append(disable ? ("Gray() DropShadow(Color=buttonhighlight, OffX=1, OffY=1)") : ("none")).
                append("; font-family: Arial; font-size: 0px; line-height: 0px");
        return s;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public Img(String src) {
        this(src, null);
    }

    public Img(String src, String alt) {
        super("img");
        clazz = "img";
        noEnd = true;
        this.src = src;
        this.alt = alt;
    }
}
