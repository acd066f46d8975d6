package guitools.toolkit;

import java.awt.TextField;

/**
 * The one-line text field of the toolkit.
 */
public class TextEditor extends TextField
{
  public TextEditor()
  {
    super();
  }

  public TextEditor(String text)
  {
    super(text);
  }

  /**
   * columns sets the preferred width in characters, as for TextField.
   */
  public TextEditor(int columns)
  {
    super(columns);
  }
}
