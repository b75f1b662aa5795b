/*
 * Setters and getters meet only through the map: each getter reads a key that setValue filled and
 * converts it, giving null or 0 where the key was never set.
 */
package midedex.common.media;

import java.util.HashMap;

/**
 * Metadata kept as values under the keys "Title", "Outline", "Duration" and "NumOfFrames".
 */
public class MetaDataAccess implements MetaData {

	private HashMap values = new HashMap();

	public void setValue(String key, String value) {
		// A second value under the same key replaces the first.
		values.put(key, value);
	}

	public String getTitle() {
		return (String) values.get("Title");
	}

	public String getOutline() {
		return (String) values.get("Outline");
	}

	public Duration getDuration() {
		String duration = (String) values.get("Duration");
		return duration == null ? null : new Duration(duration);
	}

	public int getNumOfFrames() {
		String frames = (String) values.get("NumOfFrames");
		// Integer.parseInt throws NumberFormatException on text such as 1,500.
		return frames == null ? 0 : Integer.parseInt(frames);
	}
}
