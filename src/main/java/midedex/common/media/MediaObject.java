/*
 * Joins a media object's identifier with its metadata; the identifier may be null, as for objects
 * passed in to be added.
 */
package midedex.common.media;

public class MediaObject {

	private MOIdentifier identifier;
	private MetaData metaData;

	public MediaObject(MOIdentifier identifier, MetaData metaData) {
		this.identifier = identifier;
		this.metaData = metaData;
	}

	public MOIdentifier getIdentifier() {
		return identifier;
	}

	public MetaData getMetaData() {
		return metaData;
	}
}
