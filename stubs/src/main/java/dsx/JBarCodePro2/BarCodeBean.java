// Stand-in for the barcode bean dsx.JBarCodePro2.BarCodeBean, outside code that no registry serves.
package dsx.JBarCodePro2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCEWriter;

/**
 * Stand-in for the barcode bean dsx.JBarCodePro2.BarCodeBean (an outside component no registry
 * serves): only the members the report code calls. It draws real linear barcodes; the codes ZXing
 * writes (com.google.zxing:core) are handed to it, Code 11, MSI, PostNet and the EAN/UPC 2 and 5
 * digit supplements are encoded here. One module is BarNarrowWidth pixels wide (at least 1), the
 * quiet zone is given in modules, BarRatio is the wide to narrow ratio of Code 11 and MSI.
 * Symbology numbers: 0 Code 11, 1 Codabar, 2 MSI, 3 Code 39, 4 Ext. Code 39, 5 Code 93,
 * 6 Code 128, 7 EAN 128, 8 UPC A, 9 UPC E, 10 EAN 13, 11 EAN 8, 12 JAN 13, 13 JAN 8,
 * 14 HIBC Code 39, 15 HIBC Code 128, 16 HIBC EAN 128, 17 HIBC Interleaved 2 of 5,
 * 18 Interleaved 2 of 5, 19 PostNet. Code 128 types: 0 A, 1 B, 2 C, 3 automatic.
 */
public class BarCodeBean extends Component {
    private static final String C39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    private static final String[] EAN_L = {"0001101", "0011001", "0010011", "0111101", "0100011",
        "0110001", "0101111", "0111011", "0110111", "0001011"};
    private static final String[] EAN5_PARITY = {"GGLLL", "GLGLL", "GLLGL", "GLLLG", "LGGLL",
        "LLGGL", "LLLGG", "LGLGL", "LGLLG", "LLGLG"};
    private static final String[] C11 = {"00001", "10001", "01001", "11000", "00101", "10100",
        "01100", "00011", "10010", "10000", "00100"};
    private static final String[] POSTNET = {"11000", "00011", "00101", "00110", "01001", "01010",
        "01100", "10001", "10010", "10100"};

    private int symbology, bar128Type = 3, orientation, scaleMode;
    private boolean checkEnable, hrDisplay = true, transparent;
    private short narrowWidth = 1, quietZone, barHeight = 72;
    private float ratio = 3;
    private String message = "", supplement = "";
    private Font hrFont;

    public int getBarSymbology() { return symbology; }
    public void setBarSymbology(int v) { symbology = v; }
    public int getBar128Type() { return bar128Type; }
    public void setBar128Type(int v) { bar128Type = v; }
    public void setBar128Type(Integer v) { bar128Type = v == null ? 3 : v.intValue(); }
    public boolean getBarCheckEnable() { return checkEnable; }
    public void setBarCheckEnable(boolean v) { checkEnable = v; }
    public boolean getBarHRDisplay() { return hrDisplay; }
    public void setBarHRDisplay(boolean v) { hrDisplay = v; }
    public short getBarNarrowWidth() { return narrowWidth; }
    public void setBarNarrowWidth(short v) { narrowWidth = v; }
    public short getBarQuietZone() { return quietZone; }
    public void setBarQuietZone(short v) { quietZone = v; }
    public short getBarHeight() { return barHeight; }
    public void setBarHeight(short v) { barHeight = v; }
    public float getBarRatio() { return ratio; }
    public void setBarRatio(float v) { ratio = v; }
    public void setBarRatio(int v) { ratio = v; }
    public String getBarMessage() { return message; }
    public void setBarMessage(String v) { message = v == null ? "" : v; }
    public String getBarSupplement() { return supplement; }
    public void setBarSupplement(String v) { supplement = v == null ? "" : v; }
    public void setBarHRFont(Font f) { hrFont = f; }
    public void setBarOrientation(int v) { orientation = v; }
    public void setBarScaleMode(int v) { scaleMode = v; }
    public void setBarTransparent(boolean v) { transparent = v; }

    public Dimension getPreferredSize() {
        String modules = modules();
        int w = (modules.length() + 2 * Math.max(0, quietZone)) * unit();
        return new Dimension(w, barHeight + textHeight());
    }

    public void paint(Graphics g) {
        Dimension d = getPreferredSize();
        if (!transparent && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }
        g.setColor(getForeground() != null ? getForeground() : Color.black);
        String modules = modules();
        int u = unit(), x0 = Math.max(0, quietZone) * u;
        boolean postnet = symbology == 19;
        for (int i = 0; i < modules.length(); i++) {
            char c = modules.charAt(i);
            if (c == '0')
                continue;
            int h = postnet && c == '2' ? barHeight * 2 / 5 : barHeight;
            g.fillRect(x0 + i * u, barHeight - h, u, h);
        }
        if (hrDisplay && textHeight() > 0) {
            if (hrFont != null)
                g.setFont(hrFont);
            FontMetrics fm = g.getFontMetrics();
            String text = message + (supplement.length() > 0 ? " " + supplement : "");
            g.drawString(text, (d.width - fm.stringWidth(text)) / 2, barHeight + fm.getAscent());
        }
    }

    private int unit() {
        return Math.max(1, (int) narrowWidth);
    }

    private int textHeight() {
        if (!hrDisplay || message.length() == 0)
            return 0;
        Font f = hrFont != null ? hrFont : getFont();
        return f == null ? 12 : getFontMetrics(f).getHeight();
    }

    /** The barcode as modules: '1' bar, '0' space, '2' a short bar (PostNet); empty if invalid. */
    private String modules() {
        try {
            String bars = encode(message);
            if (supplement.length() > 0 && symbology >= 8 && symbology <= 13)
                bars += "000000000" + supplement(supplement);
            return bars;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String encode(String m) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        switch (symbology) {
            case 0: return code11(m);
            case 1: return bits(new CodaBarWriter().encode(m));
            case 2: return msi(m);
            case 3:
            case 4: return bits(new Code39Writer().encode(checkEnable ? m + mod43(m) : m));
            case 5: return bits(new Code93Writer().encode(m));
            case 6:
                if (bar128Type >= 0 && bar128Type <= 2)
                    hints.put(EncodeHintType.FORCE_CODE_SET, "ABC".substring(bar128Type, bar128Type + 1));
                return bits(new Code128Writer().encode(m, hints));
            case 7:
                hints.put(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
                return bits(new Code128Writer().encode(m, hints));
            case 8: return bits(new EAN13Writer().encode("0" + m)); // UPC-A is EAN-13 with a leading 0
            case 9: return bits(new UPCEWriter().encode(m));
            case 10:
            case 12: return bits(new EAN13Writer().encode(m));
            case 11:
            case 13: return bits(new EAN8Writer().encode(m));
            case 14: return bits(new Code39Writer().encode("+" + m + mod43("+" + m)));
            case 15: return bits(new Code128Writer().encode("+" + m + mod43("+" + m)));
            case 16:
                hints.put(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
                return bits(new Code128Writer().encode("+" + m + mod43("+" + m), hints));
            case 17:
            case 18: return bits(new ITFWriter().encode(checkEnable ? m + mod10(m) : m));
            case 19: return postnet(m);
            default: throw new IllegalArgumentException("symbology " + symbology);
        }
    }

    private static String bits(boolean[] b) {
        StringBuilder s = new StringBuilder(b.length);
        for (int i = 0; i < b.length; i++)
            s.append(b[i] ? '1' : '0');
        return s.toString();
    }

    private static char mod43(String m) {
        int sum = 0;
        for (int i = 0; i < m.length(); i++) {
            int v = C39.indexOf(Character.toUpperCase(m.charAt(i)));
            if (v < 0)
                throw new IllegalArgumentException("not Code 39: " + m);
            sum += v;
        }
        return C39.charAt(sum % 43);
    }

    /** Luhn check digit. */
    private static int mod10(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, w = 3; i >= 0; i--, w = 4 - w)
            sum += digit(digits.charAt(i)) * w;
        return (10 - sum % 10) % 10;
    }

    private static int digit(char c) {
        if (c < '0' || c > '9')
            throw new IllegalArgumentException("not a digit: " + c);
        return c - '0';
    }

    /** Bars and spaces alternate, starting with a bar; '1' in the pattern is a wide element. */
    private String elements(String pattern, boolean barFirst) {
        int wide = Math.max(2, Math.round(ratio));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = (i % 2 == 0) == barFirst ? '1' : '0';
            for (int k = pattern.charAt(i) == '1' ? wide : 1; k > 0; k--)
                s.append(c);
        }
        return s.toString();
    }

    private String code11(String m) {
        String data = m;
        if (checkEnable) {
            int sum = 0;
            for (int i = m.length() - 1, w = 1; i >= 0; i--, w = w % 10 + 1)
                sum += c11(m.charAt(i)) * w;
            data += sum % 11 == 10 ? "-" : String.valueOf(sum % 11);
        }
        StringBuilder s = new StringBuilder(elements("00110", true)).append('0');
        for (int i = 0; i < data.length(); i++)
            s.append(elements(C11[c11(data.charAt(i))], true)).append('0');
        return s.append(elements("00110", true)).toString();
    }

    private static int c11(char c) {
        return c == '-' ? 10 : digit(c);
    }

    private String msi(String m) {
        String data = checkEnable ? m + mod10(m) : m;
        StringBuilder s = new StringBuilder(elements("10", true));
        for (int i = 0; i < data.length(); i++) {
            int d = digit(data.charAt(i));
            for (int b = 3; b >= 0; b--)
                s.append(elements((d >> b & 1) == 1 ? "10" : "01", true));
        }
        return s.append(elements("010", true)).toString();
    }

    private static String postnet(String m) {
        int sum = 0;
        StringBuilder s = new StringBuilder("10");
        String data = m.replaceAll("[- ]", "");
        for (int i = 0; i < data.length(); i++)
            sum += digit(data.charAt(i));
        data += (10 - sum % 10) % 10;
        for (int i = 0; i < data.length(); i++) {
            String p = POSTNET[digit(data.charAt(i))];
            for (int k = 0; k < 5; k++)
                s.append(p.charAt(k) == '1' ? '1' : '2').append('0');
        }
        return s.append('1').toString();
    }

    /** EAN/UPC 2 or 5 digit supplement. */
    private static String supplement(String sup) {
        String parity;
        if (sup.length() == 2) {
            parity = new String[] {"LL", "LG", "GL", "GG"}[Integer.parseInt(sup) % 4];
        } else if (sup.length() == 5) {
            int sum = 0;
            for (int i = 0; i < 5; i++)
                sum += digit(sup.charAt(i)) * (i % 2 == 0 ? 3 : 9);
            parity = EAN5_PARITY[sum % 10];
        } else {
            throw new IllegalArgumentException("supplement of 2 or 5 digits: " + sup);
        }
        StringBuilder s = new StringBuilder("1011");
        for (int i = 0; i < sup.length(); i++) {
            String l = EAN_L[digit(sup.charAt(i))];
            if (parity.charAt(i) == 'G')
                l = new StringBuilder(l.replace('0', 'x').replace('1', '0').replace('x', '1')).reverse().toString();
            if (i > 0)
                s.append("01");
            s.append(l);
        }
        return s.toString();
    }
}
