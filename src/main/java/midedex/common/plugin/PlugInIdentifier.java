/*
 * Wraps the string id under which a plugin is registered and released.
 */
package midedex.common.plugin;

public class PlugInIdentifier {

	private String id;

	public PlugInIdentifier(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
