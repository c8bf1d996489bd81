package com.zalberio.xmlprot.mxtj.qbxmlhandlers;

import com.zalberio.dp.jdbc.QueryBuilder;

import java.util.Properties;

/**
 * Saves a layer's {@link QueryBuilder} to a map definition and restores it. A map definition
 * stores a QueryBuilder element holding the handler's key and the builder's properties; on
 * load, {@link QueryBuilderMapper} finds the handler by that key (from
 * querybuilderxmlhandlers.xml) and the handler creates the builder from the properties.
 * Handlers need a public no-argument constructor.
 */
public interface QueryBuilderXMLHandler
{
    /**
     * @return the key under which this handler is registered in querybuilderxmlhandlers.xml
     */
    String getKey();

    /**
     * @param qb a builder of the class this handler is registered for
     * @return the properties from which {@link #createQueryBuilder(Properties)} recreates the
     *         builder, or null if it needs none
     */
    Properties getProperties(QueryBuilder qb) throws Exception;

    /**
     * @param properties the properties saved with the builder, or null if none were saved
     * @return a new builder
     */
    QueryBuilder createQueryBuilder(Properties properties) throws Exception;
}
