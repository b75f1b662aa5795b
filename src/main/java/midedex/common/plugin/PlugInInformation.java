package midedex.common.plugin;

import midedex.common.Codec;
import midedex.common.Format;
import midedex.common.Protocol;
import midedex.common.Structure;
import midedex.common.edit.FilterAction;

/**
 * Describes a plugin to register: a proxy, a converter or a filter.
 */
public class PlugInInformation {

	/**
	 * Only the fields of the chosen constructor are set; the rest stay null.
	 */
	private PlugInIdentifier plugInId;
	private Protocol protocol;
	private boolean input;
	private Codec fromCodec;
	private Structure fromStructure;
	private Format toFormat;
	private FilterAction filterAction;

	/** A proxy that brings media in (input) or out over a protocol. */
	public PlugInInformation(PlugInIdentifier plugInId, Protocol protocol,
			boolean input) {
		this.plugInId = plugInId;
		this.protocol = protocol;
		// Converters and filters also leave input false, so isInput alone does not mark an output
		// proxy.
		this.input = input;
	}

	/** A converter from a codec and structure to a format. */
	public PlugInInformation(PlugInIdentifier plugInId, Codec fromCodec,
			Structure fromStructure, Format toFormat) {
		this.plugInId = plugInId;
		this.fromCodec = fromCodec;
		this.fromStructure = fromStructure;
		this.toFormat = toFormat;
	}

	/** A filter performing an action. */
	public PlugInInformation(PlugInIdentifier plugInId, FilterAction filterAction) {
		this.plugInId = plugInId;
		this.filterAction = filterAction;
	}

	public PlugInIdentifier getPlugInId() {
		return plugInId;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public boolean isInput() {
		return input;
	}

	public Codec getFromCodec() {
		return fromCodec;
	}

	public Structure getFromStructure() {
		return fromStructure;
	}

	public Format getToFormat() {
		return toFormat;
	}

	public FilterAction getFilterAction() {
		return filterAction;
	}
}
