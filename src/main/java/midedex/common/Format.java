/*
 * Holds the description of one video format under an id fixed at construction. Every other field
 * is set afterwards and stays 0 or null until a setter runs.
 */
package midedex.common;

/**
 * A video format: codec, structure, resolution, frame rate and bit rate.
 */
public class Format {

	/**
	 * May be null; the example and the tests build an instance's format with a null id.
	 */
	private FormatId formatId;
	private int bitrate;
	private int fps;
	private int resolutionVertical;
	/**
	 * Set apart from the vertical value, so a format built without setResolutionHorizontal, like
	 * the example's mp4, keeps 0 here.
	 */
	private int resolutionHorizontal;
	private Codec codec;
	private Structure structure;
	private String description;

	public Format(FormatId formatId) {
		this.formatId = formatId;
	}

	public FormatId getFormatId() {
		return formatId;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getResolutionVertical() {
		return resolutionVertical;
	}

	public void setResolutionVertical(int resolutionVertical) {
		this.resolutionVertical = resolutionVertical;
	}

	public int getResolutionHorizontal() {
		return resolutionHorizontal;
	}

	public void setResolutionHorizontal(int resolutionHorizontal) {
		this.resolutionHorizontal = resolutionHorizontal;
	}

	public Codec getCodec() {
		return codec;
	}

	public void setCodec(Codec codec) {
		this.codec = codec;
	}

	public Structure getStructure() {
		return structure;
	}

	public void setStructure(Structure structure) {
		this.structure = structure;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
