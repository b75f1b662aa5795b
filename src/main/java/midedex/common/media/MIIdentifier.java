package midedex.common.media;

/**
 * Identifies a media instance by its number and the location of its media.
 */
public class MIIdentifier {

	private String location;
	private int miNumber;

	/**
	 * An empty identifier, with a null location and number 0, is refused by the manager.
	 */
	public MIIdentifier() {
	}

	/**
	 * Pass number 0 for an instance not yet stored.
	 */
	public MIIdentifier(String location, int miNumber) {
		this.location = location;
		this.miNumber = miNumber;
	}

	public int getMINumber() {
		return miNumber;
	}

	public void setMINumber(int miNumber) {
		this.miNumber = miNumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
