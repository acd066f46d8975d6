package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the RTF input one byte per char (so bytes 128 to 255 become chars 128 to 255), keeps the
 * line and column of each char, and can step back over the chars just read.
 */
public class ASCII_CharStream {
  InputStream in;
  int line, column;
  boolean prevCR, prevLF;
  /** Chars read and not yet consumed again after backup, with their lines and columns. */
  int[] back = new int[16], backLine = new int[16], backCol = new int[16];
  int backLen, backPos;

  public ASCII_CharStream(InputStream in, int startline, int startcolumn) {
    ReInit(in, startline, startcolumn);
  }

  public void ReInit(InputStream in, int startline, int startcolumn) {
    this.in = in;
    line = startline;
    // One less than the start, because read() adds one before returning, so the first char gets
    // startcolumn.
    column = startcolumn - 1;
    prevCR = prevLF = false;
    backLen = backPos = 0;
  }

  /** The next char, or -1 at the end of the input. */
  public int read() throws IOException {
    if (backPos < backLen) {
      line = backLine[backPos];
      column = backCol[backPos];
      return back[backPos++];
    }
    int c = in.read();
    // The line advances on the char after a break, and CR LF counts once: "a\r\nb" puts b on the
    // next line, not two lines down.
    if (prevLF || (prevCR && c != '\n')) {
      line++;
      column = 0;
    }
    prevCR = c == '\r';
    prevLF = c == '\n';
    column++;
    // remember the last chars so that backup can return them
    if (backLen == back.length) {
      System.arraycopy(back, 1, back, 0, backLen - 1);
      System.arraycopy(backLine, 1, backLine, 0, backLen - 1);
      System.arraycopy(backCol, 1, backCol, 0, backLen - 1);
      backLen--;
    }
    back[backLen] = c;
    backLine[backLen] = line;
    backCol[backLen++] = column;
    // After a fresh read there is nothing left to replay.
    backPos = backLen;
    return c;
  }

  /** Steps back over the last n chars read (at most 16). */
  public void backup(int n) {
    // n must not exceed the chars kept, or the next read indexes below zero.
    backPos -= n;
    // At backPos 0 the line and column keep their current values.
    line = backPos > 0 ? backLine[backPos - 1] : line;
    column = backPos > 0 ? backCol[backPos - 1] : column;
  }

  public int getLine() { return line; }
  public int getColumn() { return column; }
}
