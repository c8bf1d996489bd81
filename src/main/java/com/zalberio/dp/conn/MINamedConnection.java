/*
 * Wraps a JDBC Connection with a pool name and a time stamp, and forwards each Connection call to
 * the wrapped m_conn. Most calls catch a SQLException, swap m_conn for a new connection through
 * reconnectToDatabase, and then make the same call once more on it; a second failure goes to the
 * caller. The new connection is opened through DriverManager with the old connection's URL and the
 * stored properties, and it keeps the old auto-commit mode. The pool manager in the same package
 * reads and resets the name and time stamp when it hands out, takes back or expires a connection.
 */
package com.zalberio.dp.conn;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

public class MINamedConnection implements Connection {
    /**
     * Package-private and swapped by reconnectToDatabase, so any Statement, metadata or other
     * object obtained before a reconnect still belongs to the old connection.
     */
    Connection m_conn;
    private final String m_name;
    /**
     * Milliseconds since the epoch, taken at construction or at the last resetTimeStamp; the
     * manager subtracts it from the current time to find idle connections.
     */
    long m_timeStamp;
    /**
     * Handed to DriverManager on reconnect; only the three-argument constructor sets it, so after
     * the two-argument constructor it stays null.
     */
    Properties m_connprop;

    /**
     * A connection wrapper class that adds a name and a time stamp to the connection.
     */
    public MINamedConnection(String pName, Connection pConn) throws Exception {
        m_name = pName;
        m_conn = pConn;
        // Starting the clock here means a connection that the manager opens ahead of use counts
        // its idle time from creation.
        resetTimeStamp();
    }

    public MINamedConnection(String pName, Connection pConn, Properties pConnProp) throws Exception{
        m_name = pName;
        m_conn = pConn;
        // Kept so that a reconnect opens the new connection with the same properties as the first
        // one.
        m_connprop = pConnProp;
        resetTimeStamp();

    }

    String getName() {
        return m_name;
    }

    long getTimeStamp() {
        return m_timeStamp;
    }

    /**
     * The manager calls this when a connection comes back to the pool, so its timeout check
     * measures idle time since the return and not since creation.
     */
    void resetTimeStamp() {
        m_timeStamp = System.currentTimeMillis();
    }

    public void clearWarnings() throws SQLException {
    	try{
    		m_conn.clearWarnings();
    	} catch (SQLException ex){
    		// The retry clears warnings on the fresh connection, which has not yet collected any
    		// from the failed session.
    		reconnectToDatabase();
    		m_conn.clearWarnings();
    	}
    }

    public void close() throws SQLException {
    	try{
    		m_conn.close();
    	} catch (SQLException ex){
    		// When the first close fails, a new connection is opened and then closed, so m_conn
    		// ends closed if the second close succeeds.
    		reconnectToDatabase();
    		m_conn.close();
    	}
    }

    /**
     * A failed commit reconnects and then rethrows, since the fresh connection holds no open
     * transaction from the failed session.
     */
    public void commit() throws SQLException {
    	try{
    		m_conn.commit();
    	} catch (SQLException ex){
    		// By the time the caller sees the original exception, m_conn already points to the
    		// fresh connection, so the caller's next calls go to it.
    		reconnectToDatabase();
    		throw ex;
    	}
    }

    public Statement createStatement() throws SQLException {
    	try{
    		return m_conn.createStatement();
    	} catch (SQLException ex){
    		// A statement returned by the retry belongs to the fresh connection, not to the one
    		// that failed.
    		reconnectToDatabase();
    		return m_conn.createStatement();
    	}
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    	try{
    		return m_conn.createStatement(resultSetType,resultSetConcurrency);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.createStatement(resultSetType,resultSetConcurrency);
    	}
    }
    public boolean getAutoCommit() throws SQLException {
    	try{
    		return m_conn.getAutoCommit();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.getAutoCommit();
    	}
    }

    public String getCatalog() throws SQLException {
    	try{
    		return m_conn.getCatalog();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.getCatalog();
    	}
    }

    public DatabaseMetaData getMetaData() throws SQLException {
    	try{
    		return m_conn.getMetaData();
    	} catch (SQLException ex){
    		// After a retry the metadata describes the fresh connection, although the URL matches
    		// the old one.
    		reconnectToDatabase();
    		return m_conn.getMetaData();
    	}
    }
    public int getTransactionIsolation() throws SQLException {
    	try{
    		return m_conn.getTransactionIsolation();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.getTransactionIsolation();
    	}
    }

    public Map getTypeMap() throws SQLException {
    	try{
    		return m_conn.getTypeMap();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.getTypeMap();
    	}
    }

    public SQLWarning getWarnings() throws SQLException {
    	try{
    		return m_conn.getWarnings();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.getWarnings();
    	}
    }
    
    public boolean isClosed() throws SQLException {
    	try{
    		return m_conn.isClosed();
    	} catch (SQLException ex){
    		// If the check itself fails, a reconnect happens first, so the retried answer is about
    		// the fresh connection and not the one that failed.
    		reconnectToDatabase();
    		return m_conn.isClosed();
    	}
    }
    
    public boolean isReadOnly() throws SQLException {
    	try{
    		return m_conn.isReadOnly();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.isReadOnly();
    	}
    }

    public String nativeSQL(String sql) throws SQLException {
    	try{
    		return m_conn.nativeSQL(sql);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.nativeSQL(sql);
    	}
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
    	try{
    		return m_conn.prepareCall(sql);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.prepareCall(sql);
    	}
    }
    
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    	try{
    		return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    	}
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
    	try{
    		return m_conn.prepareStatement(sql);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.prepareStatement(sql);
    	}
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    	try{
    		return m_conn.prepareStatement(sql,resultSetType,resultSetConcurrency);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		return m_conn.prepareStatement(sql,resultSetType,resultSetConcurrency);
    	}
    }
    /**
     * A retried rollback acts on the fresh connection, whose transaction state is empty.
     */
    public void rollback() throws SQLException {
    	try{
    		 m_conn.rollback();
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		m_conn.rollback();
    	}


    }
    /**
     * Auto-commit is carried over to a new connection on reconnect; catalog, read-only and
     * isolation are lost unless set again by the caller.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
    	try{
    		 m_conn.setAutoCommit(autoCommit);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		// reconnectToDatabase has already restored the old mode by this point, so this call
    		// then applies the value the caller asked for.
    		m_conn.setAutoCommit(autoCommit);
    	}
    }

    public void setCatalog(String catalog) throws SQLException {
    	try{
    		m_conn.setCatalog(catalog);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		// Only the retried call sets the catalog on the fresh connection; later reconnects do
    		// not carry it over.
    		m_conn.setCatalog(catalog);
    	}
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
    	try{
    		m_conn.setReadOnly(readOnly);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		m_conn.setReadOnly(readOnly);
    	}

    }

    public void setTransactionIsolation(int level) throws SQLException {
    	try{
    		m_conn.setTransactionIsolation(level);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		m_conn.setTransactionIsolation(level);
    	}
    }

    public void setTypeMap(Map typeMap) throws SQLException {
    	try{
    		m_conn.setTypeMap(typeMap);
    	} catch (SQLException ex){
    		reconnectToDatabase();
    		m_conn.setTypeMap(typeMap);
    	}
    }
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try{
			return m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			}
	}

	public int getHoldability() throws SQLException {
		try{
			return m_conn.getHoldability();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.getHoldability();
			}
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try{
			return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		try{
			return m_conn.prepareStatement(sql, autoGeneratedKeys);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.prepareStatement(sql, autoGeneratedKeys);
			}
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		try{
			return m_conn.prepareStatement(sql, columnIndexes);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.prepareStatement(sql, columnIndexes);
			}
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try{
			return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		try{
			return m_conn.prepareStatement(sql, columnNames);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.prepareStatement(sql, columnNames);
			}
	}

	public void setHoldability(int holdability) throws SQLException {
		try{
			m_conn.setHoldability(holdability);
			} catch (SQLException ex){
				reconnectToDatabase();
				m_conn.setHoldability(holdability);
			}
		
	}

	public Savepoint setSavepoint() throws SQLException {
		try{
			return m_conn.setSavepoint();
			} catch (SQLException ex){
				reconnectToDatabase();
				// A savepoint returned by the retry is part of the fresh connection's transaction.
				return m_conn.setSavepoint();
			}
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		try{
			return m_conn.setSavepoint(name);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.setSavepoint(name);
			}
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		try{
			m_conn.rollback(savepoint);
			} catch (SQLException ex){
				reconnectToDatabase();
				m_conn.rollback(savepoint);
			}
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		try{
			m_conn.releaseSavepoint(savepoint);
			} catch (SQLException ex){
				reconnectToDatabase();
				m_conn.releaseSavepoint(savepoint);
			}
		
	}

	public java.sql.Clob createClob() throws SQLException {
		try{
			return m_conn.createClob();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createClob();
			}
	}

	public java.sql.Blob createBlob() throws SQLException {
		try{
			return m_conn.createBlob();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createBlob();
			}
	}

	public java.sql.NClob createNClob() throws SQLException {
		try{
			return m_conn.createNClob();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createNClob();
			}
	}

	public java.sql.SQLXML createSQLXML() throws SQLException {
		try{
			return m_conn.createSQLXML();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createSQLXML();
			}
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		try{
			return m_conn.createArrayOf(typeName, elements);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createArrayOf(typeName, elements);
			}
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		try{
			return m_conn.createStruct(typeName, attributes);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.createStruct(typeName, attributes);
			}
	}

	/**
	 * Asks the wrapped connection only; a connection that is not valid is not reconnected here.
	 */
	public boolean isValid(int timeout) throws SQLException {
		// The timeout is passed straight to the driver, where it is in seconds.
		return m_conn.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		// No retry here; the declared SQLClientInfoException from the driver goes straight to the
		// caller.
		m_conn.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
		m_conn.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		try{
			return m_conn.getClientInfo(name);
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.getClientInfo(name);
			}
	}

	public Properties getClientInfo() throws SQLException {
		try{
			return m_conn.getClientInfo();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.getClientInfo();
			}
	}

	public void setSchema(String schema) throws SQLException {
		try{
			m_conn.setSchema(schema);
			} catch (SQLException ex){
				reconnectToDatabase();
				// The schema is set on the fresh connection only by this retry; a later reconnect
				// starts without it.
				m_conn.setSchema(schema);
			}
	}

	public String getSchema() throws SQLException {
		try{
			return m_conn.getSchema();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.getSchema();
			}
	}

	/**
	 * Aborts the wrapped connection; it is not reopened.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		m_conn.abort(executor);
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		try{
			m_conn.setNetworkTimeout(executor, milliseconds);
			} catch (SQLException ex){
				reconnectToDatabase();
				// The timeout is set again on the fresh connection, since a new connection does
				// not inherit it.
				m_conn.setNetworkTimeout(executor, milliseconds);
			}
	}

	public int getNetworkTimeout() throws SQLException {
		try{
			return m_conn.getNetworkTimeout();
			} catch (SQLException ex){
				reconnectToDatabase();
				return m_conn.getNetworkTimeout();
			}
	}

	/**
	 * Unwraps to this wrapper, or to what the wrapped connection unwraps to.
	 */
	public Object unwrap(Class iface) throws SQLException {
		// Checked first, so a request for MINamedConnection or Connection returns this wrapper and
		// not the driver's own object.
		if (iface.isInstance(this))
			return this;
		return m_conn.unwrap(iface);
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		// Follows the same order as unwrap: true for any type this wrapper implements, otherwise
		// the wrapped connection decides.
		return iface.isInstance(this) || m_conn.isWrapperFor(iface);
	}
	
	// Replaces the wrapped connection with a fresh one to the same URL.
	private void reconnectToDatabase() throws SQLException
	{
		// The URL and auto-commit mode are read from the current connection, so this must run
		// before m_conn is replaced; if that connection cannot report them, the SQLException
		// propagates and no retry happens.
		boolean autoCommit = m_conn.getAutoCommit();
		// The old m_conn is still in use when its metadata is read, and only the assignment swaps
		// it for the new connection.
		m_conn = DriverManager.getConnection(m_conn.getMetaData().getURL(), m_connprop);
		// Puts back the mode read before the swap, since a new JDBC connection starts in
		// auto-commit mode; for example, a connection in manual mode stays in manual mode after a
		// reconnect.
		m_conn.setAutoCommit(autoCommit);
	}
}
