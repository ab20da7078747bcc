package unnamed;

/**
 * The abstract class for a named filter
 *
 */
public abstract class NamedFilter {


	/**
	 * Subclasses set this field; until one does, getName returns null.
	 */
	protected String name;


	/**
	 * Returns the name of the Filter.
	 */
	public String getName() {
		return name;
	}


	public abstract boolean filter(CharSequence chars, boolean start);




}
