/*
 * Checks that registering plugins adds input, output and filter offers, and that releasing or
 * removing them withdraws those offers, while a format that a converter brought in stays stored.
 */
package midedex.systemadministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import midedex.common.FormatId;
import midedex.common.edit.FilterAction;
import midedex.common.media.MOIdentifier;
import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;

import org.junit.Test;

public class PlugInManagerTest extends DbTest {

	@Test
	public void registeredPluginsAreOffered() throws Exception {
		registerProxy("in1", "ftp", true);
		// a protocol that is there already is kept
		registerProxy("in2", "ftp", true);
		registerConverter("conv1", "mpeg2", format("mp4", "mpeg4", 1000));
		// so is a target format
		registerConverter("conv2", "dv", format("mp4", "mpeg4", 1000));
		// Both ftp proxies count, giving two input options even though they share one protocol.
		assertEquals(2, mom.getInputOptions(null).length);
		// Registering mp4 a second time leaves the format readable with its bit rate.
		assertEquals(1000, mom.getFormat(new FormatId("mp4")).getBitrate());
	}

	@Test
	public void releasedPluginsAreNoLongerOffered() throws Exception {
		registerProxy("in", "ftp", true);
		registerProxy("out", "http", false);
		registerConverter("conv", "mpeg2", format("mp4", "mpeg4", 1000));
		pim.registerPlugin(new PlugInInformation(new PlugInIdentifier("f"), new FilterAction("blur")));
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		// The instance's own format and mp4 through the converter, each over the single http
		// output.
		assertEquals(2, mom.getOutputOptions(null, id).length);

		pim.releasePlugin(new PlugInIdentifier("in"));
		pim.releasePlugin(new PlugInIdentifier("conv"));
		pim.releasePlugin(new PlugInIdentifier("f"));
		assertEquals(0, mom.getInputOptions(null).length);
		assertEquals(0, mom.getFilterOptions().length);
		// Without the converter, only the instance's own format over http remains.
		assertEquals(1, mom.getOutputOptions(null, id).length);
		// the target format stays
		assertNotNull(mom.getFormat(new FormatId("mp4")));

		pim.removePlugin(new PlugInIdentifier("out"));
		// Removing the output proxy leaves no protocol to offer formats over.
		assertEquals(0, mom.getOutputOptions(null, id).length);
	}
}
