/*
 * Builds a multi-page dialog that collects the data source, table and layer settings for a new map
 * layer, or for an existing DataLayer passed to the edit constructors. init loads a properties
 * file and turns each numbered DataSourceN entry into a DataSource, then chains that source's
 * pages into the wizard. A selection page can come before those pages and a data-access page after
 * them. Pages are registered on the shared PropertyChangeSupport and exchange the chosen helpers,
 * references and layer name through this object's getters and setters. saveProperties writes the
 * properties back to the file name recorded when they were found by locale.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.wizard.Wizard;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.util.TABUtil;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.ControlsFactory;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.FileUtilities;
import com.zalberio.util.MIPrjFile;
import com.zalberio.util.MIPrjFileFactory;
import com.zalberio.util.VMInfo;

import java.awt.Cursor;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.apache.commons.logging.Log;

public class AddLayerWizard extends Wizard {

  private static final Log LOG =
      MXJLog.getLog("com.zalberio.beans.addlayer");

  /* Private data member initialization */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle
      ("com.zalberio.beans.addlayer.AddLayerWizardStrings");

  /**
   * Base of the properties file names tried by getPropertiesFileAsStream, e.g.
   * addlayerwizard_fr_CA.properties, then addlayerwizard_fr.properties, then
   * addlayerwizard.properties.
   */
  private static final String FILE_NAME = "addlayerwizard";
  private static final String FILE_EXTENSION = ".properties";

  private static final String DATA_SOURCE_PAGE_NAME = "DataSourcePage";
  /**
   * Appended to a data source key, e.g. DataSource2_Page1, to read the first page's type; init
   * checks that value for NamedConnection.
   */
  private static final String DATA_SOURCE_PAGE_1_KEY = "_Page1";
  /**
   * Used in place of the layer's own helper class when the edited layer is an AnalysisLayer and
   * its _TDHelper_Class entry is matched.
   */
  private static final String ANALYSIS_LAYER_TDH = AnalysisTableDescHelper.class.getName();
  private static final String DIALOG_TITLE = m_rb.getString("dialog_title");
  private static final String DIALOG_TITLE_EDIT = m_rb.getString("dialog_title_edit");
  private static final char FILE_SEPARATOR_CHAR = File.separatorChar;

  /**
   * Each single value and its list counterpart (m_dpRef/m_dpRefs, m_tdHelper/m_tdHelpers,
   * m_dpHelper/m_dpHelpers) are kept mutually exclusive by the setters: storing a non-null value
   * in one nulls the other, while storing null leaves the other as it was.
   */
  DataProviderRef m_dpRef = null;
  List m_dpRefs = null;
  PartialTableDescHelper m_ptdHelper = null;
  TableDescHelper m_tdHelper = null;
  List m_tdHelpers = null;
  DataProviderHelper m_dpHelper = null;
  List m_dpHelpers = null;
  DataProviderHelper m_geoDPHelper = null;
  TableDescHelper m_geoTDHelper = null;
  DataProviderHelper m_joinDPHelper = null;
  TableDescHelper m_joinTDHelper = null;
  String m_layerName = null;
  String m_providerURL;
  NamedResource m_resource;
  /**
   * Comes either from the caller's MRU properties or from a loaded stream; init changes it in edit
   * mode and saveProperties writes it out.
   */
  Properties m_properties = null;
  File m_propertiesFile = null;
  int m_dsIndex;
  /**
   * Cleared by the edit constructor; setUseMRUValues announces changes to registered pages as
   * usemruvalues.
   */
  boolean m_bUseMRUValues = true;
  PropertyChangeSupport m_support;
  Vector m_dataSources = null;
  /**
   * Holds only the first data source whose _Page1 value contains NamedConnection; later such
   * entries are built as plain DataSources.
   */
  NamedConnectionDataSource m_namedConnection = null;
  MIPrjFile m_prjFile = null;
  boolean m_bSavePasswords = false;
  boolean m_layerNameRequired = false;
  boolean m_RasterReference = false;
  /**
   * Set only by getPropertiesFileAsStream, to the last name it tried; when the caller supplies a
   * stream or MRU properties it stays null, and saveProperties then finds no target.
   */
  String m_fileName = null;
  DataLayer m_editLayer = null;
  boolean m_bEditMode = false;
  Layers m_layers;
  AnalysisLayerProperties m_analysisProps;
  String m_querybuilderkey = null;
  private DoubleRect m_mapBound;
  private CoordSys m_preferedCoordSys;

  public AddLayerWizard(Window parent, String title, boolean modal,
                        InputStream stream, Properties mruProps,
                        boolean dataAccess, String nextPageName) throws Exception {
    super(parent);
    init(parent, title, modal, stream, mruProps, dataAccess, nextPageName, null);
  }

  public AddLayerWizard(Window parent, InputStream stream,
                        Properties mruProps) throws Exception {
    super(parent);
    init(parent, DIALOG_TITLE, true, stream, mruProps, true, null, null);
  }

  public AddLayerWizard(Window parent, String title, boolean modal,
                        boolean dataAccess, String nextPageName) throws Exception {
    super(parent);
    init(parent, title, modal, null, null, dataAccess, nextPageName, null);
  }

  public AddLayerWizard(Window parent) throws Exception {
    super(parent);
    init(parent, DIALOG_TITLE, true, null, null, true, null, null);
  }

  public AddLayerWizard(Window parent, DataLayer dl) throws Exception {
    this(parent, dl, true, null);
  }

  /**
   * These fields must be set before init runs, because init names the wizard from m_bEditMode and
   * filters the data sources by dl's table helper.
   */
  public AddLayerWizard(Window parent, DataLayer dl, boolean dataAccess,
                        String nextPageName) throws Exception {
    super(parent);

    m_bEditMode = true;
    m_editLayer = dl;
    m_bUseMRUValues = false;
    init(parent, DIALOG_TITLE_EDIT, true, null, null, dataAccess, nextPageName, dl);
  }

  public AddLayerWizard() throws Exception {
    super(null);
    init(null, DIALOG_TITLE, true, null, null, true, null, null);
  }

  protected void init(Window parent, String title, boolean modal,
                      InputStream stream, Properties mruProps,
                      boolean dataAccess, String nextPageName, DataLayer dl) throws Exception {
    setName(m_bEditMode ? "Edit Layer Wizard" : "Add Layer Wizard");
    try {
      // The wait cursor is restored in the finally block even when init throws.
      if (parent != null)
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      setTitle(title);
      setModal(modal);

      m_properties = mruProps;
      // Created before any page is added, because the page loop registers every page through
      // addPropertyChangeListener, which uses m_support.
      m_support = new PropertyChangeSupport(this);

      // A TooManyListenersException is ignored and init continues without this handler.
      try {
        addWizardListener(new AddLayerButtonsHandler());
      } catch (TooManyListenersException ex) {
      }

      // Read the addlayerwizard.property file if necessary
      if (m_properties == null && stream == null)
        stream = getPropertiesFileAsStream();

      // A stream takes precedence over mruProps: if both are given, the MRU properties are
      // replaced by a new AddLayerWizardProperties loaded from the stream, and the stream is
      // closed here.
      if (stream != null) {
        m_properties = new AddLayerWizardProperties();
        m_properties.load(stream);
        stream.close();
      }
      else if (m_properties == null)
        throw new FileNotFoundException("Unable to locate a properties file for the Add Layer Wizard");

      // A missing key, or any value other than true in any letter case, gives false.
      m_bSavePasswords = m_properties.getProperty
          ("Save_Passwords", "false").equalsIgnoreCase("true");

      m_prjFile = MIPrjFileFactory.createMIPrjFile(false);

      // Extract all data sources
      m_dataSources = new Vector();
      int dataSourceCount = 1;
      boolean bFoundNamedConn = false;

      // Scans DataSource1, DataSource2 and so on until the first missing key, so a gap in the
      // numbering ends the scan. If no source was accepted by then, because each was filtered out
      // or failed, init throws.
      while (true) {
        // Post-increment: the first pass reads DataSource1 and leaves the counter at 2.
        String dataSourceName = "DataSource" + dataSourceCount++;
        if (m_properties.getProperty(dataSourceName) == null) {
          if (m_dataSources.size() == 0)
            throw new IllegalArgumentException(m_rb.getString("no_valid_data_sources_in_properties_file"));
          break;
        }

        // In edit mode a source is kept only if its _TDHelper_Class equals the layer's helper
        // class name. For example, a layer helper class X against DataSource2_TDHelper_Class Y
        // gives DataSource2 no pages, and a missing key never matches.
        if(dl != null) {
          // Skip data sources whose TDHelper doesn't match the TDHelper of the DataLayer
          String tdhClassKey = dataSourceName+"_TDHelper_Class";
          String tdhClassValue = m_properties.getProperty(tdhClassKey);
          String layerTDHClass = null;
          if(!(dl instanceof AnalysisLayer))
            layerTDHClass = ((Object)dl.getTableDescHelper()).getClass().getName();
          else
            layerTDHClass = ANALYSIS_LAYER_TDH;
          if(!layerTDHClass.equals(tdhClassValue))
            continue;
        }

        int dataSourceType;

        String page1Name = dataSourceName + DATA_SOURCE_PAGE_1_KEY;
        String type = m_properties.getProperty(page1Name);

        // The first source whose page-1 type contains NamedConnection is type 1. Every other
        // source, including later NamedConnection ones, is type 0.
        if (!bFoundNamedConn && type.indexOf("NamedConnection") != -1) {
          dataSourceType = 1;
          bFoundNamedConn = true;
        }
        else
          dataSourceType = 0;

        try {
          DataSource ds = null;

          if (dataSourceType == 0) {
            // In edit mode the source's _Allowed_In_Applet entry is set to true in the shared
            // properties before the DataSource is built from them, and saveProperties would also
            // write this change.
            if(dl != null)
            {
              String allowedInClientKey = dataSourceName+"_Allowed_In_Applet";
              m_properties.setProperty(allowedInClientKey, "true");
            }
            ds = new DataSource(m_properties, dataSourceName);
          }
          else {
            m_namedConnection = new NamedConnectionDataSource
                (m_properties, dataSourceName);
            ds = m_namedConnection;
          }

          m_dataSources.addElement(ds);
        }
        catch (RuntimeException ex) {
          // A source whose construction throws a RuntimeException is dropped after its message, if
          // any, is printed, and the scan goes on.
          if (ex.getMessage() != null)
            System.out.println(ex.getMessage());
        }
      }
      // Construct our pages based on the data sources;
      int count = m_dataSources.size();
      boolean bPopulateFirst = false;
      boolean bUseNamedConnection = false;

      // With more than one accepted source a selection page comes first, and the first page of
      // every source points back to it.
      if (count > 1) {
        PageDataSource dataSources = new PageDataSource(DATA_SOURCE_PAGE_NAME,
                                                        m_rb.getString("select_datasource_page"),
                                                        2, null, null);
        dataSources.finishInitializing(this);
        dataSources.setControlsFromProperties(this);
        addPage(dataSources);
      }

      boolean bDataAccess = dataAccess;

      // dataAccess wins over a caller-supplied nextPageName: the last page of each source then
      // leads to DataAccessPage.
      if (dataAccess || nextPageName != null)
        nextPageName = dataAccess ? "DataAccessPage" : nextPageName;

      // Once a pooled JDBC helper is found, its first page is skipped
      boolean mipool = false;

      // Each source's pages are appended in order, so sources follow one another in the page list.
      // The first, last and single-page cases get their own previous-page, next-page and button
      // settings.
      for (int i = 1; i <= m_dataSources.size(); i++) {
        Vector dsPages = ((DataSource) m_dataSources.elementAt(i - 1)).getPages();

        for (int j = 1, pageCount = dsPages.size(); j <= pageCount; j++) {
          AddLayerPage page = (AddLayerPage) dsPages.elementAt(j - 1);

          if (j == 1) {
            if (count > 1)
              page.setPreviousPageName(DATA_SOURCE_PAGE_NAME);
            else { // data source page is optional
              // With one source there is no selection page, so its first page takes these flags
              // and is filled from the properties once.
              page.setButtonFlags(2);
              if (!bPopulateFirst) {
                page.setControlsFromProperties(this);
                bPopulateFirst = true;
              }
            }
          }

          if (j == pageCount) {
            if (bDataAccess || nextPageName != null)
              page.setNextPageName(nextPageName);
            else //data access page is optional
              page.setButtonFlags(5);
          }

          // A lone one-page source with nowhere to go next overrides the flags set just above.
          if (j == 1 && j == pageCount && count == 1 &&
              !bDataAccess && nextPageName == null) // all pages are optional
            page.setButtonFlags(1);

          // In edit mode, if the layer's database helper URL starts with jdbc:mipool, that helper
          // is stored on the wizard and the source's first page is not added. The same dl is
          // checked for every source, so each kept source then loses its first page, and its
          // second page takes flags 2.
          if(j == 1 && dl != null)
          {
            DataProviderRef dpr = dl.getDataProviderRef();
            DataProviderHelper dph = dpr.getDataProviderHelper();
            if(dph instanceof DBDataProviderHelper)
            {
              DBDataProviderHelper dbdph = (DBDataProviderHelper)dph;
              if(dbdph.getUrl().startsWith("jdbc:mipool"))
              {
                this.setDataProviderHelper(dph);
                mipool = true;
              }
            }
          }

          if(j == 2 && mipool)
            page.setButtonFlags(2);

          if(j > 1 || !mipool)
          {
            addPage(page);
            addPropertyChangeListener(page);
          }
        }
      }

      // getFirstPage is this source's first added page, which is the second page when the first
      // was dropped above. It is finished and filled from the properties here.
      if (count == 1) {
        AddLayerPage page = (AddLayerPage) getFirstPage();
        page.finishInitializing(this);
        page.setControlsFromProperties(this);
      }

      // Added last, so it follows every source page, and the DataAccessPage name chosen above
      // resolves to it.
      if (bDataAccess) {
        String title1 = m_rb.getString("specify_data_access");
        int flags = 5;
        PageDataAccess dataAccessPage = new PageDataAccess
            ("DataAccessPage", title1, flags, null, null);
        addPage(dataAccessPage);
      }
    }
    finally {
      if (parent != null)
        parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Resolves m_fileName with FileUtilities.findRootFile. A file that exists but is read-only is
   * cleared, so saveProperties skips it, while a file that does not exist yet stays as the write
   * target.
   */
  private void locatePropertiesFile() {
    // Locate the Add Layer Wizard properties file using the file name
    // we got when reading the properties.

    if (m_fileName != null)
      m_propertiesFile = FileUtilities.findRootFile(m_fileName);

    if (m_propertiesFile != null) {
      if (m_propertiesFile.exists() && !m_propertiesFile.canWrite()) {
        System.out.println
            (m_rb.getString("Unable_to_save_properties") +
             m_propertiesFile + m_rb.getString("file_is_readonly"));
        m_propertiesFile = null;
      }
    }
    else // unable to locate file
      System.out.println(m_rb.getString("unable_to_locate_installation_files"));
  }

  protected void saveProperties() {
    // Nothing is written inside an applet or when no writable target is found. Write errors are
    // printed rather than thrown, and the stream is closed in every case.
    if (VMInfo.isInsideApplet())
      return;

    locatePropertiesFile();

    if (m_propertiesFile == null)
      return;

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(m_propertiesFile);
      this.m_properties.store(fos, "MapXtreme Java Data Sources");
    }
    catch (Exception ex) {
      System.out.println
          (m_rb.getString("Unable_to_save_properties") + m_propertiesFile);
      ex.printStackTrace();
    }
    finally {
      try {
        if (fos != null)
          fos.close();
      }
      catch (IOException ex1) {
      }
    }
  }

  public Properties getProperties() {
    return m_properties;
  }

  public Vector getDataSources() {
    return m_dataSources;
  }

  public NamedConnectionDataSource getNamedConnectionDataSource() {
    return m_namedConnection;
  }

  protected int getDataSourceIndex() {
    return m_dsIndex;
  }

  protected void setDataSourceIndex(int index) {
    m_dsIndex = index;
  }

  protected boolean getUseMRUValues() {
    return m_bUseMRUValues;
  }

  protected void setUseMRUValues(boolean bUseMRUValues) {
    boolean bOldValue = m_bUseMRUValues;
    m_bUseMRUValues = bUseMRUValues;
    // Registered pages receive this as usemruvalues; PropertyChangeSupport sends nothing when the
    // old and new values are equal.
    m_support.firePropertyChange("usemruvalues", new Boolean(bOldValue), new Boolean(bUseMRUValues));
  }

  protected boolean getSavePasswords() {
    return m_bSavePasswords;
  }

  public DataProviderRef getDataProviderRef() {
    return m_dpRef;
  }

  public List getDataProviderRefs() {
    return m_dpRefs;
  }

  public void setDataProviderRef(DataProviderRef dataProviderRef) {
    m_dpRef = dataProviderRef;
    if (dataProviderRef != null)
      m_dpRefs = null;
  }

  public void setDataProviderRefs(List dpList) {
    m_dpRefs = dpList;
    if (dpList != null)
      m_dpRef = null;
  }

  public DataProviderHelper getDataProviderHelper() {
    return m_dpHelper;
  }

  public List getDataProviderHelpers() {
    return m_dpHelpers;
  }

  public void setDataProviderHelper(DataProviderHelper dataProviderHelper) {
    m_dpHelper = dataProviderHelper;
    if (dataProviderHelper != null)
      m_dpHelpers = null;
  }

  public void setDataProviderHelpers(List dphList) {
    m_dpHelpers = dphList;
    if (dphList != null)
      m_dpHelper = null;
  }

  public PartialTableDescHelper getPartialTableDescHelper() {
    return m_ptdHelper;
  }

  public void setPartialTableDescHelper(PartialTableDescHelper ptdHelper) {
    m_ptdHelper = ptdHelper;
  }

  public TableDescHelper getTableDescHelper() {
    return m_tdHelper;
  }

  public List getTableDescHelpers() {
    return m_tdHelpers;
  }

  public void setTableDescHelper(TableDescHelper tableDescHelp) {
    m_tdHelper = tableDescHelp;
    if (tableDescHelp != null)
      m_tdHelpers = null;
  }

  public void setTableDescHelpers(List tdhList) {
    m_tdHelpers = tdhList;
    if (tdhList != null)
      m_tdHelper = null;
  }

  public String getLayerName() {
    return m_layerName;
  }

  public void setLayerName(String layerName) {
    m_layerName = layerName;
  }

  /**
   * @return NamedResource assigned to the data provider.
   */
  public NamedResource getNamedResource() {
    return m_resource;
  }

  /**
   * @param resource NamedResource to assign to the data provider.
   */
  public void setNamedResource(NamedResource resource) {
    m_resource = resource;
  }

  /**
   * @return MIPrjFile created by the wizard.
   */
  public MIPrjFile getMIPrjFile() {
    return m_prjFile;
  }

  /**
   * Pages registered by init are the listeners that receive the events fired through m_support.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    m_support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    m_support.removePropertyChangeListener(listener);
  }

  protected ControlsFactory getControlsFactory() {
    // A new factory on every call; being protected, a subclass can return a different one, which
    // getFileChooser then uses.
    return new ControlsFactory();
  }

  protected JFileChooser getFileChooser(String[] filters, String desc) {
    return getControlsFactory().createFileChooser(filters, desc);
  }

  protected File createFile(String name) {
    return new File(name);
  }

  public void setJoinDataProviderHelper(DataProviderHelper dph) {
    m_joinDPHelper = dph;
  }

  public void setJoinTableDescHelper(TableDescHelper tdh) {
    m_joinTDHelper = tdh;
  }

  public DataProviderHelper getJoinDataProviderHelper() {
    return m_joinDPHelper;
  }

  public TableDescHelper getJoinTableDescHelper() {
    return m_joinTDHelper;
  }

  public void setGeoDataProviderHelper(DataProviderHelper dph) {
    m_geoDPHelper = dph;
  }

  public void setGeoTableDescHelper(TableDescHelper tdh) {
    m_geoTDHelper = tdh;
  }

  public DataProviderHelper getGeoDataProviderHelper() {
    return m_geoDPHelper;
  }

  public TableDescHelper getGeoTableDescHelper() {
    return m_geoTDHelper;
  }

  public boolean isLayerNameRequired() {
    return m_layerNameRequired;
  }

  public void setLayerNameRequired(boolean b) {
    m_layerNameRequired = b;
  }

  public boolean isRasterReference() {
    return m_RasterReference;
  }

  public void setRasterReference(boolean b) {
    m_RasterReference = b;
  }

  public Layers getLayers() {
    return m_layers;
  }

  /**
   * Provides this wizard with the Layers object of the current map.
   * @param layers Layers object from the current map.
   */
  public void setLayers(Layers layers) {
    m_layers = layers;
  }

  public AnalysisLayerProperties getAnalysisProperties() {
    return m_analysisProps;
  }

  /**
   * Provides this wizard with an already initialized
   * AnalysisLayerProperties object.
   * @param props The AnalysisLayerProperties object to use.
   */
  public void setAnalysisProperties(AnalysisLayerProperties props) {
    m_analysisProps = props;
  }

  public DataLayer getEditLayer() {
    return m_editLayer;
  }

  public void checkRasterReference(String fileName) {
    // Sets the raster flag from TABUtil's check of whether the given TAB file references a raster.
    setRasterReference(TABUtil.tabReferencesRaster(fileName));
  }

  public void setQueryBuilderKey(String queryBuilderKey) {
    m_querybuilderkey = queryBuilderKey;
  }

  public String getQueryBuilderKey() {
    return m_querybuilderkey;
  }

  /**
   * Tries language_country, then language, then the plain name. With default locale en_US that is
   * addlayerwizard_en_US.properties, addlayerwizard_en.properties, then addlayerwizard.properties.
   * With an empty country the first name becomes addlayerwizard_en_.properties. m_fileName keeps
   * the last name tried even when nothing was found.
   */
  private InputStream getPropertiesFileAsStream() {
    // See if there is a locale-specific version of the file
    Locale locale = Locale.getDefault();
    LOG.debug("locale = " + locale);
    String language = locale.getLanguage();
    LOG.debug("language = " + language);
    String country = locale.getCountry();
    LOG.debug("country = " + country);
    String name = FILE_NAME + "_" + language + "_" + country + FILE_EXTENSION;
    LOG.debug("name = " + name);

    InputStream result = FileUtilities.getFileAsStream(name);
    if (result == null) {
      name = FILE_NAME + "_" + language + FILE_EXTENSION;
      LOG.debug("Trying name = " + name);
      result = FileUtilities.getFileAsStream(name);
    }
    if (result == null) { // no locale-specific version, so get the plain one
      name = FILE_NAME + FILE_EXTENSION;
      LOG.debug("Trying name = " + name);
      result = FileUtilities.getFileAsStream(name);
    }

    m_fileName = name;
    return result;
  }

  protected char getFileSeparatorChar() {
    return FILE_SEPARATOR_CHAR;
  }

  protected boolean isMJMWizard() {
    return false;
  }

  public void setMapBound(DoubleRect r) {
    m_mapBound = r;
  }

  public DoubleRect getMapBound() {
    return m_mapBound;
  }

  public void setPreferedCoordSys(CoordSys coordSys) {
    m_preferedCoordSys = coordSys;
  }

  public CoordSys getPreferedCoordSys() {
    return m_preferedCoordSys;
  }

  protected static final String TABLE_LIST_SEPARATOR = "*";
}
