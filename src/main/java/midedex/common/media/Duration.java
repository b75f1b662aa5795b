package midedex.common.media;

/**
 * A playing time as "hh:mm:ss".
 */
public class Duration {

	private String duration;

	/**
	 * Kept as given; the text is neither checked nor parsed.
	 */
	public Duration(String duration) {
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}
}
