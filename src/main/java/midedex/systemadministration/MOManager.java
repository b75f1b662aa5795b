/*
 * Manages media objects, their stored media instances, video formats and the input, output and
 * filter options in the database through QueryManager. Each public method reserves a numbered
 * connection and builds SQL text, passing string values through escapeSql. Queries go through
 * dbOpExec, which gives a ResultSet or null on failure, and changes go through dbOpInsert, which
 * throws MideDexException. The connection is then given back with bringBackConn. New ids are read
 * with SELECT LAST_INSERT_ID() on the same connection straight after the insert. getFormat and
 * getFormatbyProperties reserve a second connection of their own while their callers still hold
 * one.
 */
package midedex.systemadministration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import midedex.common.Codec;
import midedex.common.Format;
import midedex.common.FormatId;
import midedex.common.InputOption;
import midedex.common.OutputOption;
import midedex.common.Protocol;
import midedex.common.ProtocolId;
import midedex.common.Structure;
import midedex.common.UserIdentifier;
import midedex.common.edit.FilterAction;
import midedex.common.media.MIIdentifier;
import midedex.common.media.MOIdentifier;
import midedex.common.media.MediaInstance;
import midedex.common.media.MediaObject;
import midedex.common.media.MetaData;
import midedex.common.media.MetaDataAccess;
import midedex.exceptions.MideDexException;

import org.apache.log4j.Logger;

public class MOManager {

	private Logger log;

	public MOManager() {
		log = Logger.getLogger(getClass());
	}

	public MOIdentifier addMediaObject(MediaObject mediaObject,
			UserIdentifier user) throws MideDexException {
		ResultSet result = null;
		MetaData meta = mediaObject.getMetaData();
		if (meta == null) {
			throw new MideDexException("No Metadata supplied!");
		}
		QueryManager qmnr = new QueryManager();
		int connNr = qmnr.reserveConnection();
		try {
			// baue Query, absenden und die neue Autogen-ID abfragen
			String query = buildStatement_addMO(meta);
			qmnr.dbOpInsert(query, connNr);
			// LAST_INSERT_ID is tracked per connection, so it must run on connNr before the
			// connection is given back, or it could report another session's id.
			result = qmnr.dbOpExec("SELECT LAST_INSERT_ID();", connNr);
			if (result == null) {
				throw new MideDexException("Insert of MediaObject failed!");
			}
			int moNr = 0;
			try {
				// With no row, getInt throws SQLException, which becomes a MideDexException; the
				// finally block still returns the connection.
				result.next();
				moNr = result.getInt(1);
			} catch (SQLException e) {
				e.printStackTrace();
				throw new MideDexException("Id of the new MediaObject not read!");
			}
			return new MOIdentifier(moNr);
		} finally {
			// connection zurückgeben
			qmnr.bringBackConn(connNr);
		}
	}

	/**
	 * Deletes the mediaobject row with this id; a null identifier or number 0 is rejected before
	 * any connection is reserved.
	 */
	public void remMediaObject(MOIdentifier id, UserIdentifier user)
			throws MideDexException {
		log.debug("remMediaObject()");
		if (id == null || id.getMoNumber() == 0) {
			throw new MideDexException("MOIdentifier is empty");
		} else {
			QueryManager qmnr = new QueryManager();
			int connNr = qmnr.reserveConnection();
			try {
				String query = buildStatement_remMO(id);
				qmnr.dbOpInsert(query, connNr);
			} finally {
				qmnr.bringBackConn(connNr);
			}
		}
	}

	/**
	 * Only title and outline are updated. The statement is built before the connection is
	 * reserved, so a validation error from buildStatement_modMO never holds a connection.
	 */
	public void modifyMediaObject(MediaObject mediaObject, UserIdentifier user)
			throws MideDexException {
		log.debug("modifyMediaObject()");
		MOIdentifier id = mediaObject.getIdentifier();
		if (id == null || id.getMoNumber() == 0) {
			throw new MideDexException("MOIdentifier is empty");
		}
		String query = buildStatement_modMO(id, mediaObject.getMetaData());
		QueryManager qmnr = new QueryManager();
		int connNr = qmnr.reserveConnection();
		try {
			qmnr.dbOpInsert(query, connNr);
		} finally {
			qmnr.bringBackConn(connNr);
		}
	}

	/**
	 * Looks first for an instance of the object stored in exactly format fId. Failing that, it
	 * looks for an instance whose videoformat codec and structure match the source side of a
	 * converter that targets fId. Example: the object has an instance in format A, and a converter
	 * exists from A's codec and structure to B; asking for B then returns the A instance with
	 * format A. The method returns null when neither query finds a row, or on a read error.
	 */
	public MediaInstance getMediaInstance(MOIdentifier mOId, FormatId fId)
			throws MideDexException {
		log.debug("getMediaInstance() - search MediaInstance");
		if (mOId == null || mOId.getMoNumber() == 0) {
			log.error("Fehlerhafter Parameter MOIdentifier.");
			throw new MideDexException(
					"Fehlerhafter Parameter MOIdentifier.");
		}
		MIIdentifier mID = new MIIdentifier();
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		String query = new StringBuffer(
				"select id, location, vid_format, res_horiz "
						+ "from mediainstance where mediainstance.moid = ")
				.append(mOId.getMoNumber()).append(" and vid_format = '")
				.append(escapeSql(fId.getId())).append("';").toString();
		log.debug(new StringBuffer("Query for getMediaInstance: ").append(
				query).toString());
		ResultSet result = qmngr.dbOpExec(query, connNr);
		// The connection is given back by hand on every exit of this method, since there is no
		// finally block.
		if (result == null) {
			qmngr.bringBackConn(connNr);
			throw new MideDexException("Search for mediainstance failed!");
		}

		try {
			// No instance in the wanted format, so the converter path decides whether a
			// convertible instance exists.
			if (result.next() == false) {
				// keine passende mediainstance gefunden Bestimme ob es
				// moeglich
				// dahin zu konvertieren
				query = new StringBuffer(
						"select mi.id, mi.location, mi.vid_format, mi.res_horiz "
								+ "from plugin_converter pc, videoformat vf, mediainstance mi "
								+ "where pc.to_format = '").append(escapeSql(fId.getId()))
						.append("' ").append(
								"and vf.codec_id = pc.from_codec ").append(
								"and vf.struc_id = pc.from_structure ").append(
								"and vf.id = mi.vid_format ").append(
								"and mi.moid = ").append(mOId.getMoNumber())
						.append(" ;").toString();
				log.debug(new StringBuffer("Query f\u00fcr getMediainstance: ")
						.append(query).toString());
				result = qmngr.dbOpExec(query, connNr);
				if (result == null) {
					qmngr.bringBackConn(connNr);
					throw new MideDexException("Search for mediainstance failed!");
				}
				// Only the first matching row is used when several instances could be converted.
				if (result.next()) {
					// Erstelle neue MediaInstance
					mID.setMINumber(result.getInt("id"));
					mID.setLocation(result.getString("location"));
					// getFormat reserves a separate connection while connNr is still held here.
					Format form = getFormat(new FormatId(result
							.getString("vid_format")));
					// The videoformat row has no horizontal resolution, so it is copied from the
					// mediainstance row; getFormat gives null on a read error.
					if (form != null) {
						form.setResolutionHorizontal(result.getInt("res_horiz"));
					}
					MediaInstance mediaInstance = new MediaInstance(mID, mOId, form);
					result.close();
					qmngr.bringBackConn(connNr);
					return mediaInstance;
				} else {
					// nicht in andere konvertierbar
					qmngr.bringBackConn(connNr);
					return null;
				}
			} else {
				// mediainstance mit passendem Format gefunden
				mID.setMINumber(result.getInt("id"));
				mID.setLocation(result.getString("location"));
				Format form = getFormat(new FormatId(result
						.getString("vid_format")));
				// direkt erstelltes Format hat kein res_horiz Attribut; null,
				// wenn es nicht in videoformat steht
				if (form != null) {
					form.setResolutionHorizontal(result.getInt("res_horiz"));
				}
				MediaInstance mediaInstance = new MediaInstance(mID, mOId, form);
				// Schliesse das Result
				result.close();
				// Gib die Connection wieder frei
				qmngr.bringBackConn(connNr);
				return mediaInstance;
			}

		} catch (SQLException e) {
			// A read error is reported as null, the same answer as when no instance fits.
			log.error("Fehler beim suchen in mediainstance!");
			qmngr.bringBackConn(connNr);
			return null;
		}

	}

	/**
	 * Returns the identifier of the instance flagged source = 1. If no such row exists, it returns
	 * MIIdentifier(null, 0) instead of throwing.
	 */
	public MIIdentifier getSourceMediaInstance(MOIdentifier moid)
			throws MideDexException {
		ResultSet result = null;
		String fileName = null;
		int miNumber = 0;
		if (moid == null || moid.getMoNumber() == 0) {
			throw new MideDexException("MediaObjectIdentifier is null!");
		}
		QueryManager qmnr = new QueryManager();
		int connNr = qmnr.reserveConnection();
		String query = buildStatement_getSourceMI(moid);
		// A null result is turned into an SQLException, so that a single catch maps both failures
		// to MideDexException while finally returns the connection.
		result = qmnr.dbOpExec(query, connNr);
		try {
			if (result == null) {
				throw new SQLException("no result");
			}
			if (result.next()) {
				fileName = result.getString("location");
				miNumber = result.getInt("id");
			}
		} catch (SQLException e) {
			log.error(new StringBuffer("Query failed: ").append(query)
					.toString());
			throw new MideDexException(new StringBuffer("Query failed: ")
					.append(query).toString());
		} finally {
			qmnr.bringBackConn(connNr);
		}
		return new MIIdentifier(fileName, miNumber);
	}

	/**
	 * Stores an instance row for the media object. The first instance of an object becomes its
	 * source, and the format is looked up in videoformat or created there.
	 */
	public void addMediaInstance(MediaInstance instance, MetaData meta)
			throws MideDexException {
		ResultSet result = null;

		if (instance == null) {
			throw new MideDexException("Instance is null!");
		} else if (meta == null) {
			throw new MideDexException("Meta is null!");
		} else if (instance.getMOId() == null) {
			throw new MideDexException("MOID in Instance is null!");
		}

		// hole die moid des zugehoerigen mediaobjects
		MOIdentifier moid = instance.getMOId();
		int mo_number = moid.getMoNumber();

		QueryManager qmnr = new QueryManager();
		int connNr = qmnr.reserveConnection();
		try {
			// bestimme ob mediainstance zum moid sourceflag 1 bekommen soll
			int source = 0;
			// Counting existing rows decides the source flag. Example: an object with no instances
			// counts 0, so source becomes 1; a second add counts 1 and stores 0.
			String count_query = new StringBuffer(
					"select count(*) from mediainstance where moid = ").append(
					mo_number).append(";").toString();
			result = qmnr.dbOpExec(count_query, connNr);
			if (result == null) {
				throw new MideDexException(new StringBuffer("Query failed: ")
						.append(count_query).toString());
			}
			try {
				result.next();
				int count = result.getInt(1);
				if (count == 0) {
					source = 1;
				}
				log.debug(new StringBuffer("Mediainstance is source: ").append(
						source).toString());
			} catch (SQLException e2) {
				log.error(new StringBuffer("Query failed: ").append(count_query)
						.toString());
			}

			// Building the statement may reserve another connection and insert a new videoformat
			// row through getFormatbyProperties.
			String query = buildStatement_addMI(moid, instance, meta, source);
			log.debug(new StringBuffer("Query for inserting MI: ").append(query)
					.toString());
			// A failed insert is logged and passed on to the caller.
			try {
				qmnr.dbOpInsert(query, connNr);
			} catch (MideDexException e1) {
				log.error(e1.getMessage());
				throw e1;
			}

			// bestimme die ID des uebergebenen Objekts
			result = qmnr.dbOpExec("SELECT LAST_INSERT_ID();", connNr);
			if (result == null) {
				throw new MideDexException(
						"Error while inserting an mediainstance!");
			}
			try {
				if (result.next()) {
					int id = result.getInt(1);
					log
							.debug(new StringBuffer("Mediainstance mit ID=").append(
									id).append(" inserted.").toString());
				}
				result.close();
			} catch (SQLException e) {
				throw new MideDexException(
						"Error while inserting an mediainstance!");
			}
		} finally {
			// gib die Connection wieder frei
			qmnr.bringBackConn(connNr);
		}
	}

	/**
	 * Deletes the instance row by its number. Number 0 counts as empty and is rejected.
	 */
	public void remMediaInstance(MIIdentifier id) throws MideDexException {
		log.debug("remMediaInstance()");
		if (id == null || id.getMINumber() == 0) {
			throw new MideDexException("MIIdentifier is empty");
		}
		QueryManager qmnr = new QueryManager();
		int connNr = qmnr.reserveConnection();
		try {
			qmnr.dbOpInsert(buildStatement_remMI(id), connNr);
		} finally {
			qmnr.bringBackConn(connNr);
		}
	}

	/**
	 * Lists one InputOption per joined row of input proxies (isInput = 1) and their protocols. It
	 * gives an empty array when there are none, and null when the query fails or a row cannot be
	 * read.
	 */
	public InputOption[] getInputOptions(UserIdentifier user) {
		InputOption[] ios = null;
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		try {
			// hole alle Protokolle der Input-Proxies
			ResultSet result = qmngr
					.dbOpExec(
							"select pr.protocolID, pr.longname from plugin_proxy pl, protocol pr "
									+ "where pl.protocolID = pr.protocolID "
									+ "and pl.isInput=1;", connNr);
			if (result != null) {
				// Erzeuge ein ArrayList in das die InputOptions
				// gespeichert werden
				ArrayList io_arr = new ArrayList();
				while (result.next()) {
					// Erzeuge die entsprechenden InputOptions
					ProtocolId pId = new ProtocolId(result.getString(1));
					Protocol p = new Protocol(pId, result.getString(2));
					io_arr.add(new InputOption(p));
				}
				// The connection is given back only after every row has been read, since the
				// ResultSet is read through it.
				qmngr.bringBackConn(connNr);

				ios = new InputOption[io_arr.size()];
				ios = (InputOption[]) io_arr.toArray(ios);
				return ios;
			} else {
				qmngr.bringBackConn(connNr);
				log.error("The result for InputOptions was null!");
				return ios;
			}
		} catch (SQLException e) {
			log.error("unable to get InputOptions", e);
			qmngr.bringBackConn(connNr);
		}
		return ios;
	}

	/**
	 * Collects output options in two passes. The first pass takes every converter target format
	 * reachable from the object's instances, paired with every output protocol (isInput = 0). The
	 * second pass adds the formats of the existing instances, paired with the output protocols,
	 * leaving out formats the first pass already found. It returns null if the first query fails
	 * or a row read fails.
	 */
	public OutputOption[] getOutputOptions(UserIdentifier user, MOIdentifier id) {
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		try {
			// hole alle moeglichen Outputformate und die dazu gehoerigen
			// Outputprotokols
			String query = new StringBuffer(
					"select pc.to_format, prot.protocolID, prot.longname "
							+ "from mediaobject mo, mediainstance mi, videoformat vf, plugin_converter pc, "
							+ "protocol prot, plugin_proxy pp, videoformat pc_vf where mo.id = ")
					.append(id.getMoNumber()).append(
							" and mo.id = mi.moid ").append(
							" and mi.vid_format = vf.id").append(
							" and vf.codec_id = pc.from_codec").append(
							" and vf.struc_id = pc.from_structure").append(
							" and prot.protocolID = pp.protocolID").append(
							" and pc_vf.id = pc.to_format").append(
							" and pp.isInput = 0 ").append(
							" group by pc.to_format, pc_vf.formatName, prot.protocolID;")
					.toString();
			ResultSet result = qmngr.dbOpExec(query, connNr);
			log.debug(new StringBuffer("Statement for getOutputOptions ")
					.append(query).toString());
			// Liste fuer Ergebnisse
			Vector outputList = new Vector();

			if (result != null) {
				// hole alle Ergebnisse von getOutputOptions
				while (result.next()) {
					// bau aus Resultset ein OutputOption Objekt
					OutputOption outputOption = extract_OutputOption(result);
					outputList.add(outputOption);
				}

				// erstelle komprimierten String aus der Liste
				String formatIDList = "";
				for (int i = 0; i < outputList.size(); i++) {
					if (i != 0) {
						formatIDList = new StringBuffer(formatIDList).append(
								", ").toString();
					}
					String listitem = ((OutputOption) outputList.get(i))
							.getFormat().getFormatId().getId();
					formatIDList = new StringBuffer(formatIDList).append("'")
							.append(escapeSql(listitem)).append("'").toString();
				}
				log.debug(new StringBuffer("formatIDList which is taken out: ")
						.append(formatIDList).toString());

				// fuege die Formate der existierenden Media-Instanzen hinzu,
				// die noch nicht in der Liste sind
				query = new StringBuffer(
						"select mi.vid_format, prot.protocolID, prot.longname "
								+ "from mediaobject mo, mediainstance mi, videoformat vf, protocol prot, "
								+ "plugin_proxy pp where mo.id = ").append(
						id.getMoNumber()).append(" ").append(
						"and mo.id = mi.moid ").append(
						"and mi.vid_format = vf.id ").append(
						"and prot.protocolID = pp.protocolID ").append(
						"and pp.isInput = 0 ").toString();
				// The exclusion is added only when the list is not empty, because "not in ()"
				// would be an SQL syntax error.
				if (outputList.size() > 0) {
					query = new StringBuffer(query).append(
							"and mi.vid_format not in (").append(formatIDList)
							.append(");").toString();
				}

				log.debug(new StringBuffer("Query for source Format: ").append(
						query).toString());
				result = qmngr.dbOpExec(query, connNr);
				// If the second query fails, the options from the first pass are still returned.
				if (result != null) {
					while (result.next()) {
						// bau aus Resultset ein OutputOption Objekt
						OutputOption outputOption = extract_OutputOption(result);
						outputList.add(outputOption);
					}
					result.close();
				}

				qmngr.bringBackConn(connNr);

				OutputOption[] alloptions = new OutputOption[outputList.size()];
				alloptions = (OutputOption[]) outputList.toArray(alloptions);
				log.debug(new StringBuffer("OutputOptions number of results: ")
						.append(alloptions.length).toString());
				return alloptions;
			}

			// Reached only when the first query returned null.
			qmngr.bringBackConn(connNr);
			log.debug("The result for OutputOptions was null!");
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			qmngr.bringBackConn(connNr);
			return null;
		}
	}

	/**
	 * Lists one FilterAction per distinct action of the filter plugins; returns null if the
	 * query fails.
	 */
	public FilterAction[] getFilterOptions() {
		FilterAction[] fas = null;
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		try {
			ResultSet result = qmngr.dbOpExec(
					"select distinct action from plugin_filter;", connNr);
			if (result != null) {
				ArrayList fa_arr = new ArrayList();
				while (result.next()) {
					// Each distinct action name becomes its own FilterAction.
					fa_arr.add(new FilterAction(result.getString(1)));
				}
				result.close();
				fas = (FilterAction[]) fa_arr
						.toArray(new FilterAction[fa_arr.size()]);
			} else {
				log.error("The result for FilterOptions was null!");
			}
		} catch (SQLException e) {
			log.error("unable to get FilterOptions", e);
		} finally {
			qmngr.bringBackConn(connNr);
		}
		return fas;
	}

	/**
	 * Builds a Format from the videoformat row with this id: codec, structure, vertical lines,
	 * framerate, bitrate and the name as description. Horizontal resolution is not in that table
	 * and stays unset, so callers fill it from mediainstance. It returns null when the row is
	 * missing, the query fails or a read fails.
	 */
	public Format getFormat(FormatId fId) {
		Format format = null;
		String formatID = fId.getId();
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		String query = new StringBuffer(
				"select codec_id, struc_id, res_lines, framerate, bitrate, formatName from videoformat vf "
						+ "where vf.id = '").append(escapeSql(formatID)).append("';")
				.toString();
		ResultSet result = qmngr.dbOpExec(query, connNr);
		log.debug(new StringBuffer("Statement for getFormat: ")
				.append(query).toString());
		if (result != null) {
			try {
				if (result.next()) {
					// extrahiere die erhaltenen Daten
					String codec_id = result.getString("codec_id");
					String struc_id = result.getString("struc_id");
					int res_lines = result.getInt("res_lines");
					int framerate = result.getInt("framerate");
					int bitrate = result.getInt("bitrate");
					String formatName = result.getString("formatName");
					// erzeuge das neue Format
					format = new Format(fId);
					format.setBitrate(bitrate);
					format.setFps(framerate);
					format.setResolutionVertical(res_lines);
					format.setCodec(new Codec(codec_id));
					format.setStructure(new Structure(struc_id));
					format.setDescription(formatName);
				} else {
					// No data found means no format
					log.error("gefordertes Format existiert nicht!");
				}
				result.close();
			} catch (SQLException e) {
				log.error("Fehler beim holen von Format-Details!");
			}
		}
		// Reached on both the success and the error paths, so the connection is returned either
		// way.
		qmngr.bringBackConn(connNr);
		return format;
	}

	/**
	 * Reads title, outline and duration of the mediaobject row into a MetaDataAccess. It returns
	 * null when the query fails, no row exists or a read error occurs.
	 */
	public MetaDataAccess getMetaData(MOIdentifier mOId) {
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		try {
			MetaDataAccess metaData = null;
			ResultSet result = qmngr
					.dbOpExec(
							new StringBuffer(
									"select mo.id, mo.title, mo.outline, mo.duration, mo.release_date ")
									.append(
											"from mediaobject mo where mo.id = ")
									.append(mOId.getMoNumber()).append(" ;")
									.toString(), connNr);
			if (result != null) {
				if (result.next()) {
					metaData = extract_Metadata(result);
				}
				result.close();
				qmngr.bringBackConn(connNr);
				return metaData;
			} else {
				qmngr.bringBackConn(connNr);
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			qmngr.bringBackConn(connNr);
			return null;
		}
	}

	/**
	 * Erzuegt aus einem ResultSet ein Instanz des Objekts OutputOption
	 * 
	 * @param result
	 * @return OutputOption
	 */
	private OutputOption extract_OutputOption(ResultSet result) {
		// Erzeuge ein neues OutputOption Objekt
		String formatID = "";
		String protocol = "";
		String protocolName = "";
		try {
			// Hole die Inhalte des Resultsets
			formatID = result.getString(1);
			protocol = result.getString(2);
			protocolName = result.getString(3);
		} catch (SQLException e) {
			log.error("Fehler beim extrahieren der OutputOptions!");
			return null;
		}
		log.debug(new StringBuffer("Values for OutputOptions extracted: ")
				.append(formatID).append(", ").append(protocol).toString());
		Format format = getFormat(new FormatId(formatID));
		Protocol prot = new Protocol(new ProtocolId(protocol), protocolName);
		return new OutputOption(format, prot);
	}

	/**
	 * Erzeugt aus einem ResultSet eine Instanz des Objekts MetaDataAccess
	 * 
	 * @param result
	 * @return MetaDataAccess
	 */
	private MetaDataAccess extract_Metadata(ResultSet result) {
		// Columns are read by position: 2 title, 3 outline, 4 duration. Column 1 is read and
		// discarded, and the release date is not read, so the select in getMetaData must keep this
		// order.
		String title = "";
		String outline = "";
		String duration = "";
		try {
			// hole alle Metadaten ein
			result.getInt(1);
			title = result.getString(2);
			outline = result.getString(3);
			duration = result.getString(4);
		} catch (SQLException e) {
			log.error("Fehler beim Zugriff auf Metadaten resultset!");
			return null;
		}
		// Erzeuge ein MetaData Objekt und fuege die Informationen ein
		MetaDataAccess metadata = new MetaDataAccess();
		// The map keys "Title", "Outline" and "Duration" are what readers of MetaDataAccess must
		// use.
		metadata.setValue("Title", title);
		metadata.setValue("Outline", outline);
		metadata.setValue("Duration", duration);
		return metadata;
	}

	private String buildStatement_addMO(MetaData meta)
			throws MideDexException {
		if (meta != null) {
			String title = meta.getTitle();
			String outline = meta.getOutline();
			checkTitleAndOutline(title, outline);
			// The value order follows the mediaobject columns: null lets the database generate the
			// id, duration starts as 00:00:00, and NOW() sets the release date.
			return new StringBuffer("insert into mediaobject values(")
					.append("null, '").append(escapeSql(title)).append("', '").append(
							escapeSql(outline)).append("', '").append("00:00:00").append(
							"', NOW() );").toString();
		} else {
			throw new MideDexException("No Metadata supplied!");
		}
	}

	/**
	 * Maskiert Backslashes und Hochkommas fuer die Verwendung in einem
	 * SQL-String-Literal
	 */
	static String escapeSql(String value) {
		// A null value stays null, and StringBuffer.append then writes the four letters null
		// inside the quotes.
		if (value == null) {
			return null;
		}
		// Example: O'Brien\x becomes O''Brien\\x, so neither the quote nor the backslash can end
		// the SQL literal early.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	private String buildStatement_remMO(MOIdentifier id)
			throws MideDexException {
		if (id == null || id.getMoNumber() == 0) {
			throw new MideDexException("Empty MOIdentifier");
		} else {
			int moid = id.getMoNumber();
			// The id is an int, so it is appended without quoting or escaping.
			return new StringBuffer("delete from mediaobject where id = ")
					.append(moid).append(";").toString();
		}
	}

	/**
	 * Title and outline are required, as for adding.
	 */
	private String buildStatement_modMO(MOIdentifier id, MetaData meta)
			throws MideDexException {
		if (meta == null) {
			throw new MideDexException("No Metadata supplied!");
		}
		String title = meta.getTitle();
		String outline = meta.getOutline();
		checkTitleAndOutline(title, outline);
		// The update touches only title and outline; duration and release date keep their stored
		// values.
		return new StringBuffer("update mediaobject set title = '").append(
				escapeSql(title)).append("', outline = '").append(
				escapeSql(outline)).append("' where id = ").append(
				id.getMoNumber()).append(";").toString();
	}

	/**
	 * Title and outline are both required.
	 */
	private void checkTitleAndOutline(String title, String outline)
			throws MideDexException {
		// Whitespace-only text passes this check; only null and the empty string are refused.
		if (title == null || "".equals(title) || outline == null
				|| "".equals(outline)) {
			throw new MideDexException("To less Metadata supplied!");
		}
	}

	/**
	 * No check here; remMediaInstance rejects the empty identifier before calling this.
	 */
	private String buildStatement_remMI(MIIdentifier id) {
		return new StringBuffer("delete from mediainstance where id = ")
				.append(id.getMINumber()).append(";").toString();
	}

	/**
	 * Builds the mediainstance insert in column order: generated id, moid, format id, horizontal
	 * resolution, frames, location, duration, source flag. Missing format details leave vid_format
	 * as UNKNOWN with zero numbers. A missing identifier gives an empty location, and missing
	 * duration metadata gives an empty duration and 0 frames. Each of these cases is only logged
	 * at info level.
	 */
	private String buildStatement_addMI(MOIdentifier id, MediaInstance mi,
			MetaData meta, int source) throws MideDexException {
		int moid = 0;
		int resolution_vert = 0;
		int resolution_hori = 0;
		int bitrate = 0;
		int framerate = 0;
		String location = "";
		String duration = "";
		String vid_format = "UNKNOWN";
		FormatId formatID = null;
		int frames = 0;

		if (id == null || id.getMoNumber() == 0) {
			throw new MideDexException("Empty MOIdentifier");
		}
		moid = id.getMoNumber();

		if (mi == null || mi.getFormat() == null
				|| mi.getFormat().getCodec() == null
				|| mi.getFormat().getStructure() == null) {
			log.info("Missing Argument in Format-Container");
		} else {
			resolution_vert = mi.getFormat().getResolutionVertical();
			resolution_hori = mi.getFormat().getResolutionHorizontal();
			bitrate = mi.getFormat().getBitrate();
			framerate = mi.getFormat().getFps();
			// Format-ID erfragen
			formatID = this.getFormatbyProperties(mi.getFormat().getCodec()
					.toString(), mi.getFormat().getStructure().toString(),
					resolution_vert, framerate, bitrate);
			// getFormatbyProperties gives null after a database error
			if (formatID == null) {
				throw new MideDexException("Format of mediainstance not found!");
			}
			vid_format = formatID.getId();
		}
		// Location
		if (mi == null || mi.getIdentifier() == null) {
			log.info("Empty Identifier");
		} else {
			location = mi.getIdentifier().getLocation();
		}
		// Meta
		if (meta == null || meta.getDuration() == null) {
			log.info("Empty Metadata");
		} else {
			duration = meta.getDuration().getDuration();
			frames = meta.getNumOfFrames();
		}
		return new StringBuffer("insert into mediainstance values(").append(
				"null, ").append(moid).append(", '").append(escapeSql(vid_format))
				.append("', ").append(resolution_hori).append(", ").append(
						frames).append(", '").append(escapeSql(location)).append("', ")
				.append("'").append(escapeSql(duration)).append("', ").append(source)
				.append(");").toString();
	}

	/**
	 * Gets the fitting format for a given combination of parameters; if there
	 * is no such format, a new one is inserted into the database
	 * 
	 * @param codec
	 * @param structure
	 * @param res_lines
	 * @param framerate
	 * @param bitrate
	 * @return FormatId of the fitting or newly inserted format, null on error
	 */
	private FormatId getFormatbyProperties(String codec, String structure,
			int res_lines, int framerate, int bitrate) {
		FormatId formatid = null;

		// erstelle Query und frage ab
		QueryManager qmngr = new QueryManager();
		int connNr = qmngr.reserveConnection();
		String query = new StringBuffer(
				"select vf.id from videoformat vf where vf.codec_id = '")
				.append(escapeSql(codec)).append("'").append(
						" and vf.struc_id = '").append(escapeSql(structure)).append("'")
				.append(" and vf.res_lines = ").append(res_lines).append(
						" and vf.framerate = ").append(framerate).append(
						" and vf.bitrate = ").append(bitrate).append(";")
				.toString();
		ResultSet result = qmngr.dbOpExec(query, connNr);
		log.debug(new StringBuffer("Statement for getFormatbyProperties: ")
				.append(query).toString());
		if (result != null) {
			// Frage das Ergebnis ab
			try {
				if (result.next()) {
					// Es wurde ein Ergebnis zurueckgeliefert
					formatid = new FormatId(result.getString("id"));
				} else {
					// Es wurde kein Ergebnis zurueckgeliefert, das Format ist
					// nicht vorhanden und wird neu angelegt
					String vidid = new StringBuffer("in_").append(codec)
							.append(structure).append(res_lines).append(
									framerate).append(bitrate).toString();
					String vidname = vidid;
					query = new StringBuffer(
							"insert into videoformat values( '").append(
							escapeSql(vidid)).append("', '").append(escapeSql(codec)).append(
							"', '").append(escapeSql(structure)).append("', ").append(
							res_lines).append(", ").append(framerate)
							.append(", ").append(bitrate).append(", '")
							.append(escapeSql(vidname)).append("');").toString();
					log.debug(new StringBuffer(
							"Neues Format anlegen: ").append(query)
							.toString());
					// If the insert throws, the catch below leaves formatid null, and
					// buildStatement_addMI turns that into an exception.
					qmngr.dbOpInsert(query, connNr);
					// Reached only when the insert succeeded; else formatid stays null.
					formatid = new FormatId(vidid);
				}
			} catch (SQLException e) {
				log.error("Fehler beim Lesen aus Result!");
			} catch (MideDexException e) {
				log.error("Fehler beim Insert aufgetreten!");
			}
		} else {
			log.error("Fehler bei der Format feststellung!");
		}
		// The result set is closed on every path, including after a caught exception.
		try {
			if (result != null) {
				result.close();
			}
		} catch (SQLException e) {
			log.error("Fehler beim schliessen des result-sets");
		}
		qmngr.bringBackConn(connNr);
		return formatid;
	}

	private String buildStatement_getSourceMI(MOIdentifier id)
			throws MideDexException {
		if (id == null || id.getMoNumber() == 0) {
			throw new MideDexException("Empty MOIdentifier");
		} else {
			int moid = id.getMoNumber();
			// Source instances are those with source = 1, the flag set by addMediaInstance for an
			// object's first instance.
			return new StringBuffer(
					"select id, location from mediainstance where moid = ")
					.append(moid).append(" and source = 1").toString();
		}
	}
}
