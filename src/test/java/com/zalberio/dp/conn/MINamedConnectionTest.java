package com.zalberio.dp.conn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

/**
 * MINamedConnection on the PostgreSQL server of .ci/services.sh (ZDB_HOST, ZDB_PG_PORT,
 * ZDB_USER and ZDB_PASSWORD, as system properties or environment variables, default 127.0.0.1,
 * 5432, mxtest, mxtest), in its database postgres.
 */
public class MINamedConnectionTest
{
	private static String setting(String name, String def)
	{
		String v = System.getProperty(name, System.getenv(name));
		return v == null ? def : v;
	}

	@Test
	public void connectionOpenedAnewAfterAFailedCallKeepsAutoCommitOff() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("user", setting("ZDB_USER", "mxtest"));
		props.setProperty("password", setting("ZDB_PASSWORD", "mxtest"));
		Connection first = DriverManager.getConnection("jdbc:postgresql://" + setting("ZDB_HOST", "127.0.0.1") + ":"
			+ setting("ZDB_PG_PORT", "5432") + "/postgres", props);
		MINamedConnection conn = new MINamedConnection("zdb", first, props);
		try
		{
			conn.setAutoCommit(false);
			conn.createStatement().execute("SELECT 1");
			// the driver refuses this in the middle of a transaction, so the wrapper connects anew
			conn.setReadOnly(true);
			assertNotSame(first, conn.m_conn);
			assertFalse("auto-commit on the new connection", conn.getAutoCommit());
		}
		finally
		{
			conn.close();
			first.close();
		}
	}
}
