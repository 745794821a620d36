package fr.dordemex.genius.sqlite;

import fr.dordemex.genius.exception.SqliteException;
import fr.dordemex.genius.loggers.GConsoleLogger;
import fr.dordemex.genius.main.GEnvironment;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.sqlite.SQLiteConfig;

public class SqliteBase {

	/* Global parameters definitions */
	/** Tail of keys indicating that column definitions are stored */
	protected static final String DEFINITION_SUFIX = "_definition";
	/** Column definitions metadata names */
	protected static final String TYPE = "type";
	/** Column definitions metadata names */
	protected static final String DESCRIPTION = "description";
	/** Column definitions metadata names */
	protected static final String GAP_THRESHOLD = "gapThreshold";
	/** Column definitions metadata names */
	protected static final String USER_VISIBLE = "userVisible";
	/** Column definitions metadata names */
	protected static final String UNIT = "unit";
	/** Column definitions metadata names */
	protected static final String NAME = "name";
	protected static final String COMMA = ",";
	
	/**
	 * Passed to SQLiteConfig.setCacheSize, so counted in pages, not bytes.
	 */
	private static final int SQLITE_CACHE_SIZE_PAGES = 16000;
	private File m_file;
	private Connection m_conn;

	public SqliteBase(File newFile) {
		m_file = newFile;
	}
	
	/**
	 * Opens the SQLite file, creating its parent directory if needed. Note, it is mandatory to close the database when finished.
	 * @throws SqliteException 
	 */
	public void open() throws SqliteException {
		try {
			// Only one open connection at a time; a closed connection may be opened again.
			if (m_conn != null && !m_conn.isClosed()) {
				throw new SqliteException("Error, the SQL connection is alreday open");
				}
		} catch (SQLException e1) {
			throw new SqliteException("Error checking the SQL connection", e1);
		}

		m_conn = null;
		String url = null;
		try {
			SQLiteConfig config = new SQLiteConfig();
			// Journal and synchronous writes off speed up inserts, but a crash or power loss
			// during writing can leave the file corrupt.
			config.setJournalMode(SQLiteConfig.JournalMode.OFF);
			config.setSynchronous(SQLiteConfig.SynchronousMode.OFF);
			config.setCacheSize(SQLITE_CACHE_SIZE_PAGES);
			
			File parentDir = m_file.getParentFile();
			// mkdirs returns true only when it created the directory, so an existing one is not
			// logged.
			if (parentDir != null && parentDir.mkdirs()) {
				GConsoleLogger.logf(Level.INFO, GEnvironment.trf("Directory created: %s", parentDir.getAbsolutePath()));
			}
			url = String.format("jdbc:sqlite:%s", m_file.toString());
			m_conn = DriverManager.getConnection(url, config.toProperties());
		}catch(SQLException e) {
			throw new SqliteException("Error openning the SQL connection of: " + url, e);
		}
	}

	/** Close the SQLlite  */
	public void close() {
		// Errors are printed, not thrown, and calling close without open does nothing.
		try {
			if (m_conn != null && !m_conn.isClosed()) {
				m_conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** Executes a SQL statement  */
	protected void executeStatement(String sql) throws SqliteException {
		// Requires open(); before it m_conn is null and this fails with a NullPointerException.
		Statement stmt = null;
		try {
			stmt = m_conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			throw new SqliteException("Error executing the SQL statement: " + sql, e);
		}finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					throw new SqliteException("Error closing the statement: " + sql, e);
				}
			}
		}
	}
	
	/**
	 * Prepare a statement
	 *
	 * @param sql SQL statement
	 * @return the SQL Prepared Statement
	 * @throws SqliteException 
	 */
	protected PreparedStatement getPreparedStatement(final String sql) throws SqliteException {
		try {
			return m_conn.prepareStatement(sql);
		}catch(SQLException e) {
			throw new SqliteException("Error getting the SQL prepared statement: " + sql, e);
		}
	}

	protected Statement getStatement() throws SqliteException {
		try {
			// The caller owns the returned statement and must close it.
			return m_conn.createStatement();
		}catch (SQLException e) {
			throw new SqliteException("Error getting the SQL statement.", e);
		}
	}

	
	
}
