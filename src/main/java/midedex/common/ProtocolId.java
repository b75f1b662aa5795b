/*
 * Wraps the short string id naming a protocol, such as ftp.
 */
package midedex.common;

public class ProtocolId {

	private String id;

	public ProtocolId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
