/*
 * Before each test a fresh PostgreSQL database with a maps table is created, and afterwards it is
 * dropped; the tests save and load map definitions through Db2MapDefContainer. One test checks
 * that a second save under the same name replaces the first. The other checks that saving under a
 * name holding the LIKE wildcard "_" leaves a map whose name that pattern would match unchanged.
 */
package com.zalberio.mapdefcontainer;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Db2MapDefContainer keeps map definitions through plain JDBC, so it runs here on the PostgreSQL
 * server of /work/tools/db-setup.sh (ZDB_HOST, ZDB_PG_PORT, ZDB_USER and ZDB_PASSWORD, as
 * system properties or environment variables, default 127.0.0.1, 5432, mxtest, mxtest), in a
 * database it makes and drops.
 */
public class Db2MapDefContainerTest
{
	private static final String DB = "zq_mapdefs";

	private static String setting(String name, String def)
	{
		// A system property wins, the environment variable is the fallback, and the default is
		// used only when neither is set.
		String v = System.getProperty(name, System.getenv(name));
		return v == null ? def : v;
	}

	private static String server()
	{
		// The URL ends in "/" so that a database name can be appended.
		return "jdbc:postgresql://" + setting("ZDB_HOST", "127.0.0.1") + ":" + setting("ZDB_PG_PORT", "5432") + "/";
	}

	private static void run(String url, String sql) throws Exception
	{
		// Each statement gets its own connection, closed in the finally block even when the
		// statement fails.
		Connection c = DriverManager.getConnection(url, setting("ZDB_USER", "mxtest"), setting("ZDB_PASSWORD", "mxtest"));
		try
		{
			c.createStatement().execute(sql);
		}
		finally
		{
			c.close();
		}
	}

	@Before
	public void create() throws Exception
	{
		// Database-level statements run connected to "postgres", since the database being dropped
		// cannot be the one in use; dropping first clears any copy left by an interrupted run.
		run(server() + "postgres", "DROP DATABASE IF EXISTS " + DB);
		run(server() + "postgres", "CREATE DATABASE " + DB);
		run(server() + DB, "CREATE TABLE maps (mapname VARCHAR(60) PRIMARY KEY, mapdef TEXT)");
	}

	@After
	public void drop() throws Exception
	{
		run(server() + "postgres", "DROP DATABASE IF EXISTS " + DB);
	}

	@Test
	public void savedDefinitionLoadsBackFromTheNamedTable() throws Exception
	{
		// the table and name column, with the default definition column MAPDEF
		Db2MapDefContainer container = new Db2MapDefContainer("org.postgresql.Driver", server() + DB,
			setting("ZDB_USER", "mxtest"), setting("ZDB_PASSWORD", "mxtest"), "maps", "mapname");
		try
		{
			// The apostrophe in the name checks that names reach the SQL quoted.
			container.save("it's mine", "<MapDefinition>one</MapDefinition>");
			container.save("it's mine", "<MapDefinition>two</MapDefinition>");
			assertEquals("<MapDefinition>two</MapDefinition>", container.load("it's mine"));
			// Two saves under one name leave a single definition.
			assertEquals(1, container.getMapDefinitions().size());
		}
		finally
		{
			container.dispose();
		}
	}

	@Test
	public void savingAMapWhoseNameHoldsAWildcardLeavesTheOtherMapsAlone() throws Exception
	{
		Db2MapDefContainer container = new Db2MapDefContainer("org.postgresql.Driver", server() + DB,
			setting("ZDB_USER", "mxtest"), setting("ZDB_PASSWORD", "mxtest"), "maps", "mapname");
		try
		{
			container.save("world", "<MapDefinition>world</MapDefinition>");
			// Read as a LIKE pattern, "w_rld" also matches "world", which must keep its own
			// definition.
			container.save("w_rld", "<MapDefinition>one</MapDefinition>");
			container.save("w_rld", "<MapDefinition>two</MapDefinition>");
			assertEquals("<MapDefinition>world</MapDefinition>", container.load("world"));
			assertEquals("<MapDefinition>two</MapDefinition>", container.load("w_rld"));
		}
		finally
		{
			container.dispose();
		}
	}
}
