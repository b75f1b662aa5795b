/*
 * Wraps the string id by which a format is looked up.
 */
package midedex.common;

public class FormatId {

	private String id;

	public FormatId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
