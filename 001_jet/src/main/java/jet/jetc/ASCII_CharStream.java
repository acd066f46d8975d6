package jet.jetc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The characters of the report text, one per byte (ISO-8859-1), with their line and column.
 * readChar throws IOException at the end of the input.
 */
public class ASCII_CharStream {
  private char[] buf = new char[0];
  private int[] lines, cols;
  private int pos, tokenBegin;

  public ASCII_CharStream(InputStream in, int startLine, int startColumn) {
    ReInit(in, startLine, startColumn);
  }

  public void ReInit(InputStream in, int startLine, int startColumn) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    try {
      // The whole input is read up front so that backup can move back over any number of
      // characters.
      for (int n; (n = in.read(b)) > 0; ) bos.write(b, 0, n);
    } catch (IOException e) {
      // what was read so far is parsed; the parser reports where the text breaks off
    }
    byte[] bytes = bos.toByteArray();
    buf = new char[bytes.length];
    // One extra slot holds the line and column just past the last character, for tokens at the end
    // of input.
    lines = new int[bytes.length + 1];
    cols = new int[bytes.length + 1];
    int line = startLine, col = startColumn;
    for (int i = 0; i < bytes.length; i++) {
      // Masking to 0 to 255 maps each byte to its ISO-8859-1 character.
      buf[i] = (char) (bytes[i] & 0xff);
      lines[i] = line;
      cols[i] = col;
      // CR LF counts as one line break: the CR of the pair does not advance the line, and the LF
      // does.
      if (buf[i] == '\n' || (buf[i] == '\r' && (i + 1 >= bytes.length || bytes[i + 1] != '\n'))) {
        line++;
        col = startColumn;
      } else col++;
    }
    lines[bytes.length] = line;
    cols[bytes.length] = col;
    pos = tokenBegin = 0;
  }

  /** Starts a token at the next character and returns it. */
  public char BeginToken() throws IOException {
    tokenBegin = pos;
    return readChar();
  }

  public char readChar() throws IOException {
    if (pos >= buf.length) throw new IOException("end of input");
    return buf[pos++];
  }

  public void backup(int amount) {
    pos -= amount;
  }

  public String GetImage() {
    return new String(buf, tokenBegin, Math.min(pos, buf.length) - tokenBegin);
  }

  public int getBeginLine() { return lines[Math.min(tokenBegin, buf.length)]; }
  public int getBeginColumn() { return cols[Math.min(tokenBegin, buf.length)]; }
  /**
   * pos points after the last character read, so the token ends at pos - 1, and never before 0.
   */
  public int getEndLine() { return lines[Math.max(Math.min(pos, buf.length) - 1, 0)]; }
  public int getEndColumn() { return cols[Math.max(Math.min(pos, buf.length) - 1, 0)]; }
}
