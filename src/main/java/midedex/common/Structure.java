package midedex.common;

/**
 * Identifies a video structure; toString() gives its id.
 */
public class Structure {

	private String id;

	public Structure(String id) {
		this.id = id;
	}

	/**
	 * Returns the id unchanged; the tests compare it with structure names.
	 */
	public String toString() {
		return id;
	}
}
