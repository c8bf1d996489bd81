/*
 * Keeps a map from lower-case raster file suffixes to ordered lists of data provider classes, and
 * hands out a provider for a raster URL. The static initializer first registers the built-in
 * provider classes for each suffix. It then reads RasterDataProviderFactory.xml from the
 * classpath; the classes each Raster entry lists go ahead of any built-in list for that suffix.
 * getRasterDataProviderBySuffix creates each listed class in order and returns the first whose
 * loadImage succeeds, otherwise a new instance of the default class. The map is written only while
 * the class is initialized.
 */
package com.zalberio.dp.util;

import com.zalberio.dp.DataProvider;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.UtilLog;
import com.zalberio.xmlprot.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class RasterDataProviderFactory {

    private static final Log LOG = MXJLog.getLog("com.zalberio.dp.util.RasterDataProviderFactory");

    /**
     * Keys are lower-case suffixes without the dot; values are Lists of Class objects, in the
     * order they are tried. Several keys may point to the same List object.
     */
    private static final Map SUFFIX_MAP = new HashMap(11);

    /**
     * Provides a default raster data provider.
     */
    private static final String DEFAULT_RASTER_DATAPROVIDER = "com.zalberio.dp.jai.JaiDataProvider";

    /**
     * Stays null when the default class cannot be loaded, and every fallback in
     * getRasterDataProviderBySuffix dereferences it.
     */
    private static final Class DEFAULT_RASTER_DATAPROVIDER_CLASS;

    /**
     * These Class fields start null, so each conditional below loads its class through loadClass
     * the first time and reuses the cached value afterwards, as grc and grd do with
     * nwGridProviderClass.
     */
    static Class migGridProviderClass;
    static Class nwGridProviderClass;
    static Class ecwProviderClass;
    static Class mrSidProviderClass;
    static Class dtedProviderClass;
    static Class adrgProviderClass;
    static Class cadrgProviderClass;
    static Class cibProviderClass;
    static Class nitfProviderClass;
    static Class rasterDataProviderFactoryClass;

    static { // static init...

        InputStream rasterDataProviderFactory = null;
        Document xmlDoc = null;

        // Add the built-in dataproviders; entries from RasterDataProviderFactory.xml are tried before them

        List providers = new ArrayList();
        // loadClass throws NoClassDefFoundError for a missing built-in class; being an Error, it
        // propagates out of this initializer unchanged and the factory class cannot be
        // initialized.
        providers.add(migGridProviderClass == null ? (migGridProviderClass = loadClass("com.zalberio.dp.migrid.MIGridDataProvider")) : migGridProviderClass);
        SUFFIX_MAP.put("mig", providers);

        providers = new ArrayList();
        providers.add(nwGridProviderClass == null ? (nwGridProviderClass = loadClass("com.zalberio.dp.nwgrid.NWGridDataProvider")) : nwGridProviderClass);
        SUFFIX_MAP.put("grc", providers);

        providers = new ArrayList();
        providers.add(nwGridProviderClass == null ? (nwGridProviderClass = loadClass("com.zalberio.dp.nwgrid.NWGridDataProvider")) : nwGridProviderClass);
        SUFFIX_MAP.put("grd", providers);

        providers = new ArrayList();
        providers.add(ecwProviderClass == null ? (ecwProviderClass = loadClass("com.zalberio.dp.ecw.ECWDataProvider")) : ecwProviderClass);
        SUFFIX_MAP.put("ecw", providers);

        providers = new ArrayList();
        providers.add(mrSidProviderClass == null ? (mrSidProviderClass = loadClass("com.zalberio.dp.mrsid.MrSIDDataProvider")) : mrSidProviderClass);
        SUFFIX_MAP.put("sid", providers);

        providers = new ArrayList();
        providers.add(dtedProviderClass == null ? (dtedProviderClass = loadClass("com.zalberio.dp.dted.DtedDataProvider")) : dtedProviderClass);
        // dt0, dt1 and dt2 share this one List object.
        SUFFIX_MAP.put("dt0", providers);
        SUFFIX_MAP.put("dt1", providers);
        SUFFIX_MAP.put("dt2", providers);

        providers = new ArrayList();
        providers.add(adrgProviderClass == null ? (adrgProviderClass = loadClass("com.zalberio.dp.adrg.AdrgDataProvider")) : adrgProviderClass);
        SUFFIX_MAP.put("gen", providers);

        providers = new ArrayList();
        providers.add(cadrgProviderClass == null ? (cadrgProviderClass = loadClass("com.zalberio.dp.cadrg.CadrgDataProvider")) : cadrgProviderClass);
        SUFFIX_MAP.put("gn2", providers);
        SUFFIX_MAP.put("mm2", providers);
        SUFFIX_MAP.put("jn2", providers);
        SUFFIX_MAP.put("ja2", providers);
        SUFFIX_MAP.put("tl2", providers);
        SUFFIX_MAP.put("tp2", providers);

        providers = new ArrayList();
        providers.add(cibProviderClass == null ? (cibProviderClass = loadClass("com.zalberio.dp.cib.CibDataProvider")) : cibProviderClass);
        SUFFIX_MAP.put("i12", providers);
        SUFFIX_MAP.put("i22", providers);

        providers = new ArrayList();
        providers.add(nitfProviderClass == null ? (nitfProviderClass = loadClass("com.zalberio.dp.nitf.NitfDataProvider")) : nitfProviderClass);
        SUFFIX_MAP.put("ntf", providers);

        // The finally block closes the resource stream whether parsing succeeds, fails or throws.
        try {

            // Read RasterDataProviderFactory.xml from the CLASSPATH
            rasterDataProviderFactory = (rasterDataProviderFactoryClass == null ? (rasterDataProviderFactoryClass = loadClass("com.zalberio.dp.util.RasterDataProviderFactory")) : rasterDataProviderFactoryClass).getResourceAsStream("/RasterDataProviderFactory.xml");

            // Without the resource, only the built-in mapping is kept.
            if (rasterDataProviderFactory != null) { // look for an RasterDataProviderFactory.xml file

                final SAXBuilder builder = XMLUtils.createSAXBuilder(true);

                try {
                    // On a parse failure the error is logged, xmlDoc stays null and the built-in
                    // mapping is kept.
                    xmlDoc = builder.build(rasterDataProviderFactory);
                }
                catch (Exception e) {
                    UtilLog.getLog().error("Unable to load RasterDataProviderFactory.xml from the CLASSPATH: ", e);
                }

                if (xmlDoc != null) {

                    final Element root = xmlDoc.getRootElement();
                    final List rasterList = root.getChildren("Raster");
                    final Iterator raster = rasterList.iterator();

                    while (raster != null && raster.hasNext()) {

                        final Element element = (Element)raster.next();
                        // The suffix is stored exactly as trimmed. Lookups lower-case the URL's
                        // suffix, so only lower-case Suffix values are ever matched.
                        final String suffix = element.getChild("Suffix").getTextTrim();
                        providers = new ArrayList();

                        final List dataProviderList = element.getChildren("DataProvider");
                        final Iterator dataProvider = dataProviderList.iterator();

                        while (dataProvider != null && dataProvider.hasNext()) {
                            final String text = ((Element)dataProvider.next()).getTextTrim();
                            Class providerClass = null;
                            try {
                                // Classes are resolved through this factory's class loader without
                                // being initialized. A name that cannot be found is logged and
                                // skipped, so the classes that are found keep their listed order.
                                providerClass = Class.forName(text, false, (rasterDataProviderFactoryClass == null ? (rasterDataProviderFactoryClass = loadClass("com.zalberio.dp.util.RasterDataProviderFactory")) : rasterDataProviderFactoryClass).getClassLoader());
                                providers.add(providerClass);
                            }
                            catch (ClassNotFoundException e) {
                                LOG.error(new StringBuffer().append("Unable to find data provider on the CLASSPATH: ").append(text).toString());
                            }
                        }

                        // Now add the known, built-in dataproviders
                        List builtList = (List)SUFFIX_MAP.get(suffix);
                        // XML classes come before the existing list. Example: a Raster with Suffix
                        // ecw and one DataProvider X gives [X, ECWDataProvider]. If a second ecw
                        // entry lists Y, it gives [Y, X, ECWDataProvider], because the existing
                        // list is by then the merged one.
                        if (builtList != null) {
                            providers.addAll(builtList);
                        }

                        // A suffix with no built-in entry gets only its XML classes. If none of
                        // them loads, the list is empty, and lookups fall straight through to the
                        // default provider.
                        SUFFIX_MAP.put(suffix, providers);
                    }
                }
            }
        }
        finally {
            if (rasterDataProviderFactory != null) {
                try {
                    rasterDataProviderFactory.close();
                }
                catch (IOException e) {}
            }
        }

        Class defaultRasterProviderClass = null;
        try {
            // This form of Class.forName also initializes the default class. A failure is only
            // logged.
            defaultRasterProviderClass = Class.forName(DEFAULT_RASTER_DATAPROVIDER);
        }
        catch (Exception e) {
            LOG.error("Unable to load default raster data provider class: ", e);
        }
        DEFAULT_RASTER_DATAPROVIDER_CLASS = defaultRasterProviderClass;
    }

    /**
     * Only static members are meant to be used; no instances are created.
     */
    private RasterDataProviderFactory(){};

    /**
     * This method loads a raster file. The list of known raster file formats and their data providers
     * comes from the built-in providers and from an xml file named RasterDataProviderFactory.xml
     * on the CLASSPATH.
     * The suffix of the raster file indicates which class to instantiate first.  If the data provider
     * fails to load the specified raster file, the next data provider for the suffix is tried.  If the
     * suffix is unknown, or if no more suffix-based data providers are left to try, a new instance of the
     * default data provider (JaiDataProvider) is returned.
     * @param key An argument which is passed to the RasterDataProvider's loadImage method
     * @param url The URL of the raster file to load
     * @return The loaded raster
     * @throws Exception If the default data provider could not be instantiated.
     */
    public static final DataProvider getRasterDataProviderBySuffix(String key, URL urlToOpen) throws Exception {
        // The suffix is the text after the last dot of URL.getFile(), lower-cased. Example:
        // /data/map.ECW gives ecw. With no dot, lastIndexOf returns -1, so the whole path becomes
        // the key and no entry matches. getFile includes any query string, so a dot in the query
        // decides the suffix.
        String suffix = urlToOpen.getFile().substring(urlToOpen.getFile().lastIndexOf('.') + 1).toLowerCase();

        List potentialProviders = (List)SUFFIX_MAP.get(suffix);
        if (potentialProviders == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuffer().append("No data provider found in RasterDataProviderFactory.xml for raster suffix ").append(suffix).append(". Using JaiDataProvider: ").append(urlToOpen).toString());
            }
            // This default instance is returned without loadImage being called on it.
            return (DataProvider)DEFAULT_RASTER_DATAPROVIDER_CLASS.newInstance();
        }
        else {
            // Iterate through the data providers for the specified file type
            for (Iterator i = potentialProviders.iterator(); i.hasNext();) {
                // Instantiation failures, a class that is not an AbstractRasterDataProvider
                // (ClassCastException) and exceptions from loadImage are all logged at debug
                // level, and the next class is tried.
                try {
                    Class dpClass = (Class)i.next();
                    AbstractRasterDataProvider rdp = (AbstractRasterDataProvider)dpClass.newInstance();
                    // A false return moves on to the next candidate instead of returning an
                    // unloaded provider.
                    if (rdp.loadImage(key, urlToOpen)) {
                        return rdp;
                    }
                }
                catch (Exception e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(new StringBuffer().append("Unable to load raster file: ").append(urlToOpen).toString(), e);
                    }
                }
            }
        }
        // Reached when the suffix's list is empty or every candidate failed. As for unknown
        // suffixes, loadImage is not called on the default instance.
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuffer().append("Using JaiDataProvider: ").append(urlToOpen).toString());
        }
        return (DataProvider)DEFAULT_RASTER_DATAPROVIDER_CLASS.newInstance();
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so the loading can sit inside the
     * conditional expressions of the static initializer.
     */
    static Class loadClass(String s){
    	try{
    		return Class.forName(s);
    	}catch(ClassNotFoundException cnfe){
    		throw new NoClassDefFoundError(cnfe.getMessage());
    	}
    }
}
