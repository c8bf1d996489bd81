/*
 * Keeps a pool of MINamedConnection objects for one connection descriptor. The constructor loads
 * the driver class and opens the descriptor's prestart count of connections. getConnection hands
 * out the first pooled one, or opens a new one when the list is empty, and putConnection takes one
 * back if it carries the pool's name and is still open. checkTimeStamps closes and drops pooled
 * connections idle longer than the descriptor's timeout, and dispose closes every pooled one; the
 * synchronized methods share the list.
 */
package com.zalberio.dp.conn;

import com.zalberio.mapj.MXJLog;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Properties;

public class MINamedConnectionManager {
    private MIConnectionsDescriptor m_connDesc;
    private ArrayList m_connections;

    public MINamedConnectionManager(MIConnectionsDescriptor pConnDesc) throws Exception {
        m_connDesc = pConnDesc;
        // Loading the class by name lets the driver register with DriverManager before the first
        // getConnection call below.
        Class.forName(pConnDesc.getDriver());
        Properties connProps = pConnDesc.getConnectionProperties();
        String uri = pConnDesc.getURL();
        int prestartCount = pConnDesc.getPrestartCount();
        m_connections = new ArrayList(prestartCount);
        MINamedConnection pc;
        for (int i = 0; i < prestartCount; i++) {
            pc = new MINamedConnection(pConnDesc.getName(), DriverManager.getConnection(uri, connProps));
            m_connections.add(i, pc);
        }
        MXJLog.getLog().debug("Created named connection pool: " + pConnDesc.getName());
    }

    public String getName() {
        return m_connDesc.getName();
    }

    public synchronized MINamedConnection getConnection() throws Exception {
        MINamedConnection ret = null;
        if (m_connections.size() > 0) {
            // Taking from index 0 while putConnection appends at the end makes the list first-in,
            // first-out, so the longest-idle connection goes out first.
            ret = (MINamedConnection) m_connections.remove(0);
            if (MXJLog.getLog().isDebugEnabled()) {
                MXJLog.getLog().debug("Got pooled connection: " + ret.getName() + ", " + m_connections.size());
            }
        } else {
            // An empty pool never waits or refuses; it opens a connection on demand, so the
            // maximum only limits how many are kept, not how many exist.
            ret = new MINamedConnection(
                    m_connDesc.getName(), DriverManager.getConnection(m_connDesc.getURL(), m_connDesc.getConnectionProperties()));
            if (MXJLog.getLog().isDebugEnabled()) {
                MXJLog.getLog().debug("Pool empty, created new connection: " + ret.getName());
            }
        }
        return ret;
    }

    public synchronized void putConnection(MINamedConnection pConnection) throws Exception {
        // The name must match the descriptor's name, which keeps a connection out of a pool that
        // did not open it.
        if (!pConnection.getName().equals(m_connDesc.getName())) {
            throw new Exception(
                    "Invalid connection name. Expected: " + m_connDesc.getName() + ", but got: " + pConnection.getName());
        } else {
            // A returned connection that is already closed is neither pooled nor reported; it is
            // simply dropped.
            if (!pConnection.isClosed()) {
                int connCount = m_connections.size();
                // For example, with a maximum of 10 and 10 connections pooled, the next one
                // returned is closed instead of added.
                if (connCount < m_connDesc.getMaximumConnections()) {
                    // Resetting on return makes checkTimeStamps count idle time from this moment.
                    pConnection.resetTimeStamp();
                    m_connections.add(pConnection);
                    if (MXJLog.getLog().isDebugEnabled()) {
                        MXJLog.getLog().debug("Returned connection: " + pConnection.getName() + ", " + m_connections.size() + '/'
                                + m_connDesc.getMaximumConnections());
                    }
                } else {
                    pConnection.close();
                    if (MXJLog.getLog().isDebugEnabled()) {
                        MXJLog
                                .getLog()
                                .debug(
                                        "Connection pool is at its capacity of "
                                                + m_connDesc.getMaximumConnections() + ", connection closed");
                    }
                }
            }
        }
    }

    public synchronized void checkTimeStamps() throws Exception {
        int connCount = m_connections.size();
        long timeNow = System.currentTimeMillis();
        // The descriptor gives seconds; for example 300 becomes 300000 ms, so a connection last
        // stamped 300001 ms ago is closed.
        long timeoutPeriod = m_connDesc.getTimeoutPeriod() * 1000;
        MINamedConnection pc;
        // Walking from the end means removing index i does not shift the entries still to be
        // visited.
        for (int i = connCount - 1; i >= 0; --i) {
            pc = (MINamedConnection) m_connections.get(i);
            if ((timeNow - pc.getTimeStamp()) > timeoutPeriod) {
                m_connections.remove(i);
                pc.close();
                MXJLog.getLog().debug("Closed expired named connection: " + pc.getName());
            }
        }
    }

    public void dispose() throws Exception {
        // Removes from the end, so each remove is cheap and no index shifts before it is visited.
        for (int i = m_connections.size() - 1; i >= 0; --i) {
            ((MINamedConnection) m_connections.remove(i)).close();
        }
    }
}
