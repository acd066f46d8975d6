/*
 * Maps a Java encoding name to the RTF code-page keyword "cpgN", falling back to cpg1252 for names
 * unknown or unsupported.
 */
package jet.report.rtf;

import java.nio.charset.Charset;

/**
 * The RTF code page (\ansicpgN) of a Java encoding.
 */
class EncodingTable {
    private static final String[][] CODEPAGES = {
        {"GB2312", "936"}, {"GBK", "936"}, {"GB18030", "936"}, {"EUC-CN", "936"},
        {"Big5", "950"}, {"x-windows-950", "950"}, {"Big5-HKSCS", "950"},
        {"Shift_JIS", "932"}, {"windows-31j", "932"}, {"EUC-JP", "932"},
        {"EUC-KR", "949"}, {"x-windows-949", "949"},
        {"UTF-8", "65001"}, {"ISO-8859-1", "1252"}};

    /** "cpg" and the code page; 1252 for encodings not known. */
    static String getRtfEncoding(String encoding) {
        String name;
        try {
            // The canonical name lets aliases match the table.
            name = Charset.forName(encoding).name();
        } catch (RuntimeException e) {
            return "cpg1252";
        }
        // substring(8) drops "windows-": "windows-1251" gives "cpg1251".
        if (name.startsWith("windows-125"))
            return "cpg" + name.substring(8);
        for (int i = 0; i < CODEPAGES.length; i++)
            if (CODEPAGES[i][0].equalsIgnoreCase(name))
                return "cpg" + CODEPAGES[i][1];
        return "cpg1252";
    }
}
