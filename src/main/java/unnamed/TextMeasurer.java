/*
 * Abstract hook that returns an integer measure for a given text.
 */
package unnamed;

public abstract class TextMeasurer {


	public abstract int measure(CharSequence text);
}
