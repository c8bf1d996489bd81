/*
 * Wraps another layer's XML handling so that a view data provider can be saved and restored. The
 * base provider's handler builds its own connection element, which is Java-serialized,
 * Base64-encoded and stored as a connection property. A view query stores the serialized base
 * table description alongside its column names. Reading reverses each step, deserializing through
 * an ObjectInputStream that resolves only classes under fixed name prefixes, then asks the handler
 * chosen for the recovered base element to rebuild the base object, which is wrapped in its view
 * counterpart.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.view.ViewDataProvider;
import com.zalberio.dp.view.ViewDataProviderHelper;
import com.zalberio.dp.view.ViewTableDescHelper;
import com.zalberio.util.Base64;
import com.zalberio.xmlprot.mxtj.DataProviderFactory;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.Text;

public class ViewLayerXmlHandler extends LayerXMLHandlerImpl
{
    private static final String URL_PREFIX = "view:";
    private static final String PROPERTY_SET = "PropertySet";
    private static final String PROPERTY = "Property";
    private static final String VALUE = "Value";
    private static final String HELPER_PROP = "HELPER";
    private static final String BASE_TABLE = "BaseTable";
    private static final String COLUMNS = "Columns";
    private static final String COLUMN = "Column";
    private static final String BASE = "Base";
    /**
     * Class name prefixes accepted when deserializing the stored base connection element.
     */
    private static final String[] ELEMENT_CLASSES = { "org.jdom.", "java.lang." };
    /**
     * Prefixes accepted when deserializing the base table description in createTableDescHelper.
     */
    private static final String[] HELPER_CLASSES = { "com.zalberio.", "java.lang.", "java.util.", "java.awt." };

    public Element createConnectionElement(DataProviderRef dataProviderRef, DataProviderHelper helper) throws Exception
    {
        ViewDataProviderHelper vh = (ViewDataProviderHelper) helper;
        // The handler is chosen by the base helper, so a nested layer type is delegated to its own
        // handler.
        LayerXMLHandler lh = DataProviderMapper.getLayerXMLHandler(vh.getBaseDataProviderHelper());
        Element cElement = lh.createConnectionElement(dataProviderRef, vh.getBaseDataProviderHelper());
        // the base connection element is serialized and stored as a single property
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(cElement);
        oos.flush();
        Properties props = new Properties();
        // The bytes are taken after flush so that buffered object data is included in the
        // encoding.
        props.setProperty(BASE, Base64.encode(baos.toByteArray()));
        oos.close();
        baos.close();
        // Only the view prefix and the Base property are passed; no other connection details are
        // given.
        return MapCommonElements.createConnection(getUrlPrefix(), null, null, props);
    }

    public DataProvider createDataProvider(Element cEl) throws Exception
    {
        Element propertySet = cEl.getChild(PROPERTY_SET);
        // Takes the first Property element, so the Base property must come first in the set; a
        // missing PropertySet or Property element fails with a NullPointerException.
        Element property = propertySet.getChild(PROPERTY);
        String encodedProp = property.getAttributeValue(VALUE);
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encodedProp));
        ObjectInputStream ois = createFilteredInputStream(bais, ELEMENT_CLASSES);
        Element el = (Element) ois.readObject();
        ois.close();
        // The recovered element selects its own handler, which builds the base provider that the
        // view wraps.
        return new ViewDataProvider(DataProviderFactory.getHandler(el).createDataProvider(el));
    }

    public Element createQueryElement(TableDescHelper desc) throws Exception
    {
        ViewTableDescHelper h = (ViewTableDescHelper) desc;
        HashMap props = new HashMap();
        props.put(HELPER_PROP, h.getBaseTableDescHelper());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // Only the base description is serialized; the view columns are written as plain text
        // elements below.
        oos.writeObject(h.getBaseTableDescHelper());
        oos.flush();
        byte[] bytes = baos.toByteArray();
        Element baseTable = new Element(BASE_TABLE);
        baseTable.addContent(Base64.encode(bytes));

        oos.close();
        baos.close();

        List list = h.getViewColumns();

        Element columns = new Element(COLUMNS);
        for(int i = 0; i < list.size(); i++)
        {
            Element column = new Element(COLUMN);
            // Each entry is cast to String, so the column list must hold only strings.
            column.addContent((String) list.get(i));
            columns.addContent(column);
        }

        // Columns come before BaseTable, but the reader looks both up by name, so the order is not
        // relied on.
        Element serverQuery = new Element("ServerQuery");
        serverQuery.addContent(columns);
        serverQuery.addContent(baseTable);

        return serverQuery;
    }

    public TableDescHelper createTableDescHelper(Element el) throws Exception
    {
        // el is the parent of the ServerQuery element, not the element returned by
        // createQueryElement itself.
        Element serverQuery = el.getChild("ServerQuery");
        Element baseTableEl = serverQuery.getChild(BASE_TABLE);
        Element columnsEl = serverQuery.getChild(COLUMNS);
        // The encoded description is the first content node of BaseTable, as written by addContent
        // in createQueryElement.
        Text text = (Text) baseTableEl.getContent().get(0);
        ObjectInputStream ois = createFilteredInputStream(new ByteArrayInputStream(Base64.decode(text.getText())), HELPER_CLASSES);
        TableDescHelper basetdh = (TableDescHelper) ois.readObject();
        ois.close();
        List columns = new ArrayList();
        List children = columnsEl.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            Element columnEl = (Element) iter.next();
            // Column order in the document is kept in the rebuilt list.
            columns.add(columnEl.getText());
        }
        return new ViewTableDescHelper(basetdh, columns);
    }

    protected String getUrlPrefix()
    {
        return URL_PREFIX;
    }

    private static ObjectInputStream createFilteredInputStream(ByteArrayInputStream in, final String[] allowed) throws IOException
    {
        return new ObjectInputStream(in)
        {
            // Counts the leading brackets to find array dimensions, then checks the element type
            // name against the allowed prefixes.
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                int dims = 0;
                while (name.charAt(dims) == '[')
                    dims++;
                // A primitive array such as "[I" has a single type code after its bracket and is
                // resolved without a prefix check.
                if (dims > 0 && name.length() == dims + 1)
                    return super.resolveClass(desc);
                if (dims > 0)
                    name = name.substring(dims + 1, name.length() - 1);
                for (int i = 0; i < allowed.length; i++)
                    if (name.startsWith(allowed[i]))
                        return super.resolveClass(desc);
                // Any name without an allowed prefix stops deserialization before
                // super.resolveClass is reached.
                throw new InvalidClassException(desc.getName(), "class not allowed");
            }
        };
    }

    public DataProviderHelper createDataProviderHelper(Element cEl) throws Exception
    {
        Element propertySet = cEl.getChild(PROPERTY_SET);
        Element property = propertySet.getChild(PROPERTY);
        String encodedProp = property.getAttributeValue(VALUE);
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encodedProp));
        ObjectInputStream ois = createFilteredInputStream(bais, ELEMENT_CLASSES);
        Element el = (Element) ois.readObject();
        ois.close();
        // Mirrors createDataProvider, but builds a helper rather than a provider from the same
        // stored element.
        return new ViewDataProviderHelper(DataProviderFactory.getHandler(el).createDataProviderHelper(el));
    }

}
