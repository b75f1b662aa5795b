package midedex.common;

/**
 * A way to get media out: a format and the protocol of an output proxy.
 */
public class OutputOption {

	private Format format;
	private Protocol protocol;

	/**
	 * The tests count one option per pair of reachable format and output protocol.
	 */
	public OutputOption(Format format, Protocol protocol) {
		this.format = format;
		this.protocol = protocol;
	}

	public Format getFormat() {
		return format;
	}

	public Protocol getProtocol() {
		return protocol;
	}
}
