/*
 * Pairs a protocol's short id, used in lookups, with its readable long name.
 */
package midedex.common;

public class Protocol {

	private ProtocolId protocolId;
	private String longname;

	public Protocol(ProtocolId protocolId, String longname) {
		this.protocolId = protocolId;
		this.longname = longname;
	}

	public ProtocolId getProtocolId() {
		return protocolId;
	}

	public String getLongname() {
		return longname;
	}
}
