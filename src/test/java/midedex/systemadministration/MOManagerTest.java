/*
 * Exercises MOManager against the emptied database. Media objects are added, changed, read and
 * removed. Instances are stored and then found either directly or through a registered converter.
 * Input, output and filter options are worked out from the registered plugins. Plugins are
 * registered through the shared PlugInManager before instances are added, so the lookups see them.
 */
package midedex.systemadministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import midedex.common.Format;
import midedex.common.FormatId;
import midedex.common.InputOption;
import midedex.common.OutputOption;
import midedex.common.edit.FilterAction;
import midedex.common.media.MIIdentifier;
import midedex.common.media.MOIdentifier;
import midedex.common.media.MediaInstance;
import midedex.common.media.MediaObject;
import midedex.common.media.MetaData;
import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;
import midedex.exceptions.MideDexException;

import org.junit.Test;

public class MOManagerTest extends DbTest {

	/**
	 * Format id the tests expect for the format made for a DbTest instance of codec mpeg2 at bit
	 * rate 4000 when no stored format matches; its text runs codec, structure, vertical lines, fps
	 * and bit rate together after in_.
	 */
	private static final String IN_MPEG2 = "in_mpeg2progressive576254000";

	@Test
	public void addedObjectIsReadBack() throws Exception {
		// The single quotes check that quoted text is stored and read back unchanged.
		MOIdentifier id = addObject("Title 'quoted'");
		// Above 0, as 0 marks no object.
		assertTrue(id.getMoNumber() > 0);
		MetaData meta = mom.getMetaData(id);
		assertEquals("Title 'quoted'", meta.getTitle());
		assertEquals("outline", meta.getOutline());
		// addObject sets no Duration, yet the stored object reads back as 00:00:00.
		assertEquals("00:00:00", meta.getDuration().getDuration());
		// The next number was never added, so the lookup gives null rather than an exception.
		assertNull(mom.getMetaData(new MOIdentifier(id.getMoNumber() + 1)));
	}

	@Test
	public void metaDataWithoutTitleOrOutlineIsRefused() throws Exception {
		// Missing metadata, an empty title and a null outline must each be refused.
		MetaData[] bad = { null, meta("", "outline"), meta("title", null) };
		for (int i = 0; i < bad.length; i++) {
			try {
				mom.addMediaObject(new MediaObject(null, bad[i]), null);
				fail("added " + i);
			} catch (MideDexException expected) {
			}
		}
		MOIdentifier id = addObject("old");
		try {
			mom.modifyMediaObject(new MediaObject(id, meta("new", "")), null);
			fail("modified");
		} catch (MideDexException expected) {
		}
		// The refused change with an empty outline left the stored title as it was.
		assertEquals("old", mom.getMetaData(id).getTitle());
	}

	@Test
	public void modifiedObjectIsReadBack() throws Exception {
		MOIdentifier id = addObject("old");
		mom.modifyMediaObject(new MediaObject(id, meta("new", "new outline")), null);
		assertEquals("new", mom.getMetaData(id).getTitle());
		assertEquals("new outline", mom.getMetaData(id).getOutline());
	}

	@Test
	public void emptyIdentifiersAreRefused() throws Exception {
		// Null and number 0 both count as no object.
		MOIdentifier[] empty = { null, new MOIdentifier(0) };
		for (int i = 0; i < empty.length; i++) {
			try {
				mom.remMediaObject(empty[i], null);
				fail("remMediaObject");
			} catch (MideDexException expected) {
			}
			try {
				mom.getSourceMediaInstance(empty[i]);
				fail("getSourceMediaInstance");
			} catch (MideDexException expected) {
			}
			try {
				mom.modifyMediaObject(new MediaObject(empty[i], meta("t", "o")), null);
				fail("modifyMediaObject");
			} catch (MideDexException expected) {
			}
		}
		// The no-argument constructor leaves the location null and the number 0.
		MIIdentifier[] emptyMI = { null, new MIIdentifier() };
		for (int i = 0; i < emptyMI.length; i++) {
			try {
				mom.remMediaInstance(emptyMI[i]);
				fail("remMediaInstance");
			} catch (MideDexException expected) {
			}
		}
	}

	@Test
	public void removedObjectTakesItsInstances() throws Exception {
		MOIdentifier id = addObject("gone");
		addInstance(id, "mpeg2", 4000, 100, "/media/gone.mpg");
		mom.remMediaObject(id, null);
		assertNull(mom.getMetaData(id));
		// With the object gone, the source lookup gives an identifier numbered 0 rather than
		// failing.
		assertEquals(0, mom.getSourceMediaInstance(id).getMINumber());
	}

	@Test
	public void firstInstanceIsTheSource() throws Exception {
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/first.mpg");
		addInstance(id, "mpeg4", 1000, 100, "/media/second.mp4");
		MIIdentifier source = mom.getSourceMediaInstance(id);
		// Both instances are stored, but the one added first is the source.
		assertEquals("/media/first.mpg", source.getLocation());
		assertTrue(source.getMINumber() > 0);
	}

	@Test
	public void instanceThatIsNotStoredIsRefused() throws Exception {
		MOIdentifier id = addObject("film");
		try {
			// One past the only object, so no object owns the instance.
			addInstance(new MOIdentifier(id.getMoNumber() + 1), "mpeg2", 4000, 100, "/media/no.mpg");
			fail("instance of no media object");
		} catch (MideDexException expected) {
		}
		// the new format's codec is longer than its column
		try {
			// A char array of 65 NUL characters becomes 65 c's.
			addInstance(id, new String(new char[65]).replace('\0', 'c'), 4000, 100, "/media/c.mpg");
			fail("instance without format");
		} catch (MideDexException expected) {
		}
		// Neither refused add left an instance behind, so the source number is still 0.
		assertEquals(0, mom.getSourceMediaInstance(id).getMINumber());
	}

	@Test
	public void instanceReusesOrCreatesItsFormat() throws Exception {
		// The converter stores pal (mpeg2, 5000); only the 5000 instance matches it, so the 4000
		// one gets a new format under IN_MPEG2.
		registerConverter("conv", "dv", format("pal", "mpeg2", 5000));
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 5000, 100, "/media/pal.mpg");
		addInstance(id, "mpeg2", 4000, 100, "/media/other.mpg");
		assertEquals("/media/pal.mpg", mom.getMediaInstance(id, new FormatId("pal"))
				.getIdentifier().getLocation());
		MediaInstance created = mom.getMediaInstance(id, new FormatId(IN_MPEG2));
		assertEquals("/media/other.mpg", created.getIdentifier().getLocation());
		// The created format keeps the instance's bit rate.
		assertEquals(4000, created.getFormat().getBitrate());
	}

	@Test
	public void instanceIsFoundDirectlyOrThroughAConverter() throws Exception {
		// Converts mpeg2 to mp4, so the mpeg2 instance also answers requests for mp4.
		registerConverter("conv", "mpeg2", format("mp4", "mpeg4", 1000));
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		MediaInstance direct = mom.getMediaInstance(id, new FormatId(IN_MPEG2));
		assertEquals("/media/film.mpg", direct.getIdentifier().getLocation());
		// The horizontal resolution comes back from the stored format.
		assertEquals(720, direct.getFormat().getResolutionHorizontal());
		MediaInstance convertible = mom.getMediaInstance(id, new FormatId("mp4"));
		// No mp4 instance exists; the lookup gives the mpeg2 instance that the converter can start
		// from.
		assertEquals(direct.getIdentifier().getMINumber(),
				convertible.getIdentifier().getMINumber());
		// An unknown format id gives null.
		assertNull(mom.getMediaInstance(id, new FormatId("none")));
	}

	@Test
	public void removedInstanceIsNotFound() throws Exception {
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		MediaInstance mi = mom.getMediaInstance(id, new FormatId(IN_MPEG2));
		mom.remMediaInstance(mi.getIdentifier());
		// After removal the same lookup gives null.
		assertNull(mom.getMediaInstance(id, new FormatId(IN_MPEG2)));
	}

	@Test
	public void inputOptionsAreTheInputProxiesProtocols() throws Exception {
		registerProxy("in", "ftp", true);
		registerProxy("out", "http", false);
		InputOption[] options = mom.getInputOptions(null);
		// The output proxy is left out: only input proxies give input options.
		assertEquals(1, options.length);
		assertEquals("ftp", options[0].getProtocol().getProtocolId().getId());
		assertEquals("ftp protocol", options[0].getProtocol().getLongname());
	}

	@Test
	public void outputOptionsAreReachableFormatsTimesOutputProtocols() throws Exception {
		registerProxy("in", "ftp", true);
		registerProxy("out1", "http", false);
		registerProxy("out2", "rtsp", false);
		registerConverter("conv", "mpeg2", format("mp4", "mpeg4", 1000));
		// Starts from dv, which no instance has, so dvd is not reachable.
		registerConverter("other", "dv", format("dvd", "mpeg2", 8000));
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		// stored in mp4, a converter's target already
		addInstance(id, "mpeg4", 1000, 100, "/media/film.mp4");
		// Compared as a set so the order of options does not matter; the length check catches
		// duplicates.
		Set options = new HashSet();
		OutputOption[] oos = mom.getOutputOptions(null, id);
		for (int i = 0; i < oos.length; i++) {
			options.add(oos[i].getFormat().getFormatId().getId() + " "
					+ oos[i].getProtocol().getProtocolId().getId());
		}
		// Two reachable formats, IN_MPEG2 and mp4, times http and rtsp give 4; the stored mp4
		// instance adds no second mp4 entry, and the ftp input proxy adds nothing.
		assertEquals(4, oos.length);
		assertEquals(new HashSet(Arrays.asList("mp4 http", "mp4 rtsp",
				IN_MPEG2 + " http", IN_MPEG2 + " rtsp")), options);
	}

	@Test
	public void filterOptionsAreTheFiltersActions() throws Exception {
		pim.registerPlugin(new PlugInInformation(new PlugInIdentifier("f1"), new FilterAction("blur")));
		pim.registerPlugin(new PlugInInformation(new PlugInIdentifier("f2"), new FilterAction("blur")));
		FilterAction[] actions = mom.getFilterOptions();
		// Two filters with the same action give one option.
		assertEquals(1, actions.length);
		assertEquals("blur", actions[0].getName());
	}

	@Test
	public void formatDetailsAreRead() throws Exception {
		registerConverter("conv", "dv", format("pal", "mpeg2", 5000));
		Format f = mom.getFormat(new FormatId("pal"));
		// Codec and structure are compared through toString, which gives their ids.
		assertEquals("mpeg2", f.getCodec().toString());
		assertEquals("progressive", f.getStructure().toString());
		assertEquals(576, f.getResolutionVertical());
		assertEquals(25, f.getFps());
		assertEquals(5000, f.getBitrate());
		assertEquals("pal", f.getDescription());
		// An id never stored gives null.
		assertNull(mom.getFormat(new FormatId("unknown")));
	}
}
