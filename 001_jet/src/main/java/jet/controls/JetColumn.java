package jet.controls;

/**
 * An object that gives a column, such as a formula.
 */
public abstract class JetColumn extends JetObject
{
}
