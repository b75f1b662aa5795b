/*
 * Base for the database tests. Before every test the seven tables are wiped over one reserved
 * connection, so counts of options and sources see only what that test adds. Subclasses then build
 * their data through the shared manager fields, using helpers that fill in fixed values so a test
 * names only what it checks.
 */
package midedex.systemadministration;

import midedex.common.Codec;
import midedex.common.Format;
import midedex.common.FormatId;
import midedex.common.Protocol;
import midedex.common.ProtocolId;
import midedex.common.Structure;
import midedex.common.media.MIIdentifier;
import midedex.common.media.MOIdentifier;
import midedex.common.media.MediaInstance;
import midedex.common.media.MediaObject;
import midedex.common.media.MetaDataAccess;
import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;

import org.junit.Before;

/**
 * Empties the tables of the database that db/start.sh made before each test, and builds test data.
 */
public abstract class DbTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own managers.
	 */
	protected MOManager mom = new MOManager();
	protected PlugInManager pim = new PlugInManager();

	@Before
	public void emptyTables() throws Exception {
		String[] tables = { "mediaobject", "videoformat", "protocol", "plugin_proxy",
				"plugin_converter", "plugin_filter", "filter_costs" };
		QueryManager qm = new QueryManager();
		// One connection serves all seven deletes and is returned afterwards so the pool can hand
		// it out again.
		int connNr = qm.reserveConnection();
		for (int i = 0; i < tables.length; i++) {
			qm.dbOpInsert("delete from " + tables[i], connNr);
		}
		qm.bringBackConn(connNr);
	}

	/**
	 * Sets only title and outline; Duration and NumOfFrames stay absent, so getDuration gives null
	 * and getNumOfFrames gives 0 on this object.
	 */
	protected static MetaDataAccess meta(String title, String outline) {
		MetaDataAccess meta = new MetaDataAccess();
		meta.setValue("Title", title);
		meta.setValue("Outline", outline);
		return meta;
	}

	protected MOIdentifier addObject(String title) throws Exception {
		// A null identifier and a null user; the returned identifier is the test's only handle to
		// the new object.
		return mom.addMediaObject(new MediaObject(null, meta(title, "outline")), null);
	}

	/** Format of codec and bit rate, 720x576, 25 fps, progressive. */
	protected static Format format(String id, String codec, int bitrate) {
		Format f = new Format(new FormatId(id));
		f.setCodec(new Codec(codec));
		f.setStructure(new Structure("progressive"));
		f.setResolutionVertical(576);
		f.setResolutionHorizontal(720);
		f.setFps(25);
		f.setBitrate(bitrate);
		// The description repeats the id, so format(null, ...) has no description.
		f.setDescription(id);
		return f;
	}

	/**
	 * Adds one instance of moid with its own frame count; its format has no id, and the tests
	 * expect the manager to reuse a matching stored format or create one.
	 */
	protected void addInstance(MOIdentifier moid, String codec, int bitrate,
			int frames, String location) throws Exception {
		MetaDataAccess meta = meta("t", "o");
		// Duration is fixed; only the frame count varies, and the cost tests rely on it.
		meta.setValue("Duration", "00:00:04");
		meta.setValue("NumOfFrames", String.valueOf(frames));
		// Instance number 0 because it is not stored yet.
		mom.addMediaInstance(new MediaInstance(new MIIdentifier(location, 0), moid,
				format(null, codec, bitrate)), meta);
	}

	protected void registerProxy(String id, String protocol, boolean input) throws Exception {
		// The long name is built from the id: registerProxy("in", "ftp", true) gives "ftp
		// protocol".
		pim.registerPlugin(new PlugInInformation(new PlugInIdentifier(id),
				new Protocol(new ProtocolId(protocol), protocol + " protocol"), input));
	}

	protected void registerConverter(String id, String fromCodec, Format to) throws Exception {
		// Every converter starts from the progressive structure, matching the structure that
		// format() gives to instances.
		pim.registerPlugin(new PlugInInformation(new PlugInIdentifier(id),
				new Codec(fromCodec), new Structure("progressive"), to));
	}
}
