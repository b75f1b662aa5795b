package midedex.common;

/**
 * Identifies a video codec; toString() gives its id.
 */
public class Codec {

	private String id;

	public Codec(String id) {
		this.id = id;
	}

	/**
	 * Returns the id unchanged; the tests compare it with codec names.
	 */
	public String toString() {
		return id;
	}
}
