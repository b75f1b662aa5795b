package midedex.common;

/**
 * A way to bring media in: the protocol of an input proxy.
 */
public class InputOption {

	private Protocol protocol;

	/**
	 * Carries only a protocol; no format is chosen on input.
	 */
	public InputOption(Protocol protocol) {
		this.protocol = protocol;
	}

	public Protocol getProtocol() {
		return protocol;
	}
}
