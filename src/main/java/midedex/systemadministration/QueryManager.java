package midedex.systemadministration;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import midedex.exceptions.MideDexException;

import org.apache.log4j.Logger;

/**
 * Runs statements on the MariaDB database named in db.properties. The connections form one
 * pool that all instances share; a caller reserves one by number and brings it back.
 */
public class QueryManager {

	/**
	 * connections and reserved run in parallel: entry n of reserved says whether connection n is
	 * taken. Both lists are guarded by locking on connections.
	 */
	private static ArrayList connections = new ArrayList();
	private static ArrayList reserved = new ArrayList();
	private static Properties settings;

	private Logger log;

	public QueryManager() {
		log = Logger.getLogger(getClass());
	}

	/**
	 * Gives the number of a free connection, opening a new one when none is free.
	 */
	public int reserveConnection() {
		synchronized (connections) {
			// Takes the lowest free number. Entries are never removed, so numbers stay valid.
			int connNr = reserved.indexOf(Boolean.FALSE);
			if (connNr < 0) {
				// Opened while the lock is held, so settings are loaded by one thread only.
				connections.add(openConnection());
				reserved.add(Boolean.TRUE);
				return connections.size() - 1;
			}
			reserved.set(connNr, Boolean.TRUE);
			return connNr;
		}
	}

	/**
	 * connNr must come from reserveConnection; a number out of range throws
	 * IndexOutOfBoundsException.
	 */
	public void bringBackConn(int connNr) {
		synchronized (connections) {
			reserved.set(connNr, Boolean.FALSE);
		}
	}

	/**
	 * Runs a select on the connection; null when it fails.
	 */
	public ResultSet dbOpExec(String query, int connNr) {
		try {
			Statement stmt = ((Connection) connections.get(connNr))
					.createStatement();
			// The statement closes when the caller closes the ResultSet.
			stmt.closeOnCompletion();
			return stmt.executeQuery(query);
		} catch (SQLException e) {
			log.error(new StringBuffer("Query failed: ").append(query)
					.toString(), e);
			// Callers must check for null.
			return null;
		}
	}

	/**
	 * Runs an insert, update or delete on the connection.
	 */
	public void dbOpInsert(String query, int connNr) throws MideDexException {
		try {
			Statement stmt = ((Connection) connections.get(connNr))
					.createStatement();
			try {
				stmt.executeUpdate(query);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			log.error(new StringBuffer("Statement failed: ").append(query)
					.toString(), e);
			// Only the message passes on; the SQLException itself is dropped.
			throw new MideDexException(e.getMessage());
		}
	}

	private Connection openConnection() {
		try {
			// Loaded once and then kept for all later connections.
			if (settings == null) {
				Properties props = new Properties();
				InputStream in = QueryManager.class
						.getResourceAsStream("/db.properties");
				props.load(in);
				in.close();
				settings = props;
			}
			return DriverManager.getConnection(settings.getProperty("url"),
					settings.getProperty("user"), settings
							.getProperty("password"));
		} catch (IOException e) {
			// Unchecked, so it passes out of reserveConnection.
			throw new IllegalStateException("db.properties not readable", e);
		} catch (SQLException e) {
			throw new IllegalStateException("No connection to the database", e);
		}
	}
}
