/*
 * Read-only view of a media object's descriptive data.
 */
package midedex.common.media;

public interface MetaData {

	String getTitle();

	String getOutline();

	Duration getDuration();

	int getNumOfFrames();
}
