package midedex.common.media;

/**
 * Identifies a media object by its number; 0 means none.
 */
public class MOIdentifier {

	private int moNumber;

	/**
	 * The tests expect a positive number for a stored object.
	 */
	public MOIdentifier(int moNumber) {
		this.moNumber = moNumber;
	}

	public int getMoNumber() {
		return moNumber;
	}
}
