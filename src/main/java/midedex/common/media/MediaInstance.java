/*
 * Ties one stored copy, known by its number and location, to the media object it belongs to and to
 * the format it is stored in.
 */
package midedex.common.media;

import midedex.common.Format;

/**
 * A stored copy of a media object in one format.
 */
public class MediaInstance {

	private MIIdentifier identifier;
	private MOIdentifier moId;
	private Format format;

	public MediaInstance(MIIdentifier identifier, MOIdentifier moId,
			Format format) {
		this.identifier = identifier;
		this.moId = moId;
		this.format = format;
	}

	public MIIdentifier getIdentifier() {
		return identifier;
	}

	public MOIdentifier getMOId() {
		return moId;
	}

	public Format getFormat() {
		return format;
	}
}
