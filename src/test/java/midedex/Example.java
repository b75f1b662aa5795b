/*
 * Runs the library once from end to end. A PlugInManager registers an ftp input proxy, an http
 * output proxy and an mpeg2-to-mp4 converter. An MOManager then stores a media object with its
 * metadata and one mpeg2 instance. The printed options, source, mp4 lookup and cost estimate all
 * follow from those registrations and that instance. Plugins are registered first so that the
 * option and lookup calls see them, and nothing is removed afterwards.
 */
package midedex;

import midedex.common.Codec;
import midedex.common.Format;
import midedex.common.FormatId;
import midedex.common.InputOption;
import midedex.common.OutputOption;
import midedex.common.Protocol;
import midedex.common.ProtocolId;
import midedex.common.Structure;
import midedex.common.edit.FilterAction;
import midedex.common.media.MIIdentifier;
import midedex.common.media.MOIdentifier;
import midedex.common.media.MediaInstance;
import midedex.common.media.MediaObject;
import midedex.common.media.MetaDataAccess;
import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;
import midedex.systemadministration.CostCalculator;
import midedex.systemadministration.MOManager;
import midedex.systemadministration.PlugInManager;

/**
 * The library's short example: registers plugins, adds a media object and its source instance,
 * and prints the options, the instances and a cost estimate. See the README for the command.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		PlugInManager plugins = new PlugInManager();
		// true marks an input proxy; the http proxy below, with false, is an output proxy.
		plugins.registerPlugin(new PlugInInformation(new PlugInIdentifier("ftp-in"),
				new Protocol(new ProtocolId("ftp"), "File Transfer Protocol"), true));
		plugins.registerPlugin(new PlugInInformation(new PlugInIdentifier("http-out"),
				new Protocol(new ProtocolId("http"), "Hypertext Transfer Protocol"), false));
		// Target of the converter; its FormatId is the one the lookup further down asks for.
		Format mp4 = new Format(new FormatId("mp4"));
		mp4.setCodec(new Codec("mpeg4"));
		mp4.setStructure(new Structure("progressive"));
		mp4.setResolutionVertical(576);
		mp4.setFps(25);
		mp4.setBitrate(1000);
		mp4.setDescription("MPEG-4 576p");
		plugins.registerPlugin(new PlugInInformation(new PlugInIdentifier("mpeg2-to-mp4"),
				new Codec("mpeg2"), new Structure("progressive"), mp4));

		MOManager mom = new MOManager();
		MetaDataAccess meta = new MetaDataAccess();
		meta.setValue("Title", "Example film");
		meta.setValue("Outline", "A minute of film");
		meta.setValue("Duration", "00:01:00");
		meta.setValue("NumOfFrames", "1500");
		// The object goes in with no identifier and no user; the returned identifier carries its
		// number.
		MOIdentifier id = mom.addMediaObject(new MediaObject(null, meta), null);
		System.out.println("media object " + id.getMoNumber());
		// No format id: as in DbTest.addInstance, the instance's format is left for the manager to
		// match or create.
		Format mpeg2 = new Format(null);
		mpeg2.setCodec(new Codec("mpeg2"));
		mpeg2.setStructure(new Structure("progressive"));
		mpeg2.setResolutionVertical(576);
		mpeg2.setResolutionHorizontal(720);
		mpeg2.setFps(25);
		mpeg2.setBitrate(4000);
		// Number 0 because the instance is not stored yet; the metadata, now holding Duration and
		// NumOfFrames, is passed along with it.
		mom.addMediaInstance(new MediaInstance(new MIIdentifier("/media/example.mpg", 0), id,
				mpeg2), meta);

		InputOption[] in = mom.getInputOptions(null);
		for (int i = 0; i < in.length; i++) {
			System.out.println("input option " + in[i].getProtocol().getLongname());
		}
		// Asked for this object, so the output options depend on its instance and the converter as
		// well as the output proxy.
		OutputOption[] out = mom.getOutputOptions(null, id);
		for (int i = 0; i < out.length; i++) {
			System.out.println("output option " + out[i].getFormat().getFormatId().getId()
					+ " over " + out[i].getProtocol().getProtocolId().getId());
		}
		// The only instance added, so it is the source.
		MIIdentifier source = mom.getSourceMediaInstance(id);
		System.out.println("source instance " + source.getMINumber() + " at " + source.getLocation());
		// No mp4 instance is stored; as MOManagerTest expects, the lookup gives the mpeg2 instance
		// that the converter starts from.
		MediaInstance forMp4 = mom.getMediaInstance(id, mp4.getFormatId());
		System.out.println("instance for mp4 " + forMp4.getIdentifier().getMINumber() + " in "
				+ forMp4.getFormat().getFormatId().getId());
		// One filter action on the object; the estimate rests on the source instance's frame count
		// and on any costs recorded before.
		System.out.println("costs of blur " + new CostCalculator().calculateCosts(id,
				new FilterAction[] { new FilterAction("blur") }).getCosts());
	}
}
