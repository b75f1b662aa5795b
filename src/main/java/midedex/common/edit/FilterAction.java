package midedex.common.edit;

/**
 * An action that a filter plugin performs, by its name.
 */
public class FilterAction {

	private String name;

	/**
	 * Filters with the same name give one option.
	 */
	public FilterAction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
