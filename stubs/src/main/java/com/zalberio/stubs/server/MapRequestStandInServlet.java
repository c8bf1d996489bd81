package com.zalberio.stubs.server;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.msf.MSFWriter;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.mapxtreme.client.EncodedImageRenderer;
import com.zalberio.util.CacheManager;
import com.zalberio.util.CacheType;
import com.zalberio.util.MultiPartImageMimeType;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.DataProviderFactory;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.MapImageRequest;
import com.zalberio.xmlprot.mxtj.MapImageResponseComposer;
import com.zalberio.xmlprot.mxtj.OGCUtil;
import com.zalberio.xmlprot.mxtj.Utils;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * STAND-IN, not the product's server: the toolkit's map request server is not in this build and
 * cannot be had. This servlet answers the requests the toolkit's clients send
 * (MapXtremeImageRenderer, EncodedImageRenderer, CompositeRenderer, MapXtremeDataProvider,
 * ServerCapability, CacheManager.clearServerCache) with the toolkit's own server-side classes:
 * <ul>
 * <li>ServerCapabilitiesRequest: the XML encoding of the answers;</li>
 * <li>MapImageRequest: rendered by LocalRenderer (AbstractLocalRenderer.render), answered as the
 * plain image, as a multipart stream (<code>multipart/x-mixed-replace;type=...</code>: a
 * <code>length: N</code> line, a Content-type line, the image, a boundary line), or, for
 * <code>application/encodedimage+xml;IMAGE-TYPE</code>, as a MapImageResponse (base64 image and
 * the overlays the render deferred) built by MapImageResponseComposer;</li>
 * <li>TableInfoRequest: the layer's DataProvider.getTableInfo, written by
 * MapCommonElements.createTableInfo;</li>
 * <li>MapVectorRequest: the query conditions turned into the DataProvider query call, the
 * features written by MSFWriter as <code>application/octet-stream</code>;</li>
 * <li>ClearCacheRequest: CacheManager.clearLocalCache of the named cache;</li>
 * <li>a failure: the request type's fault response (text/xml).</li>
 * </ul>
 * It is also the target of IntraServletContainerRenderer's forward (a named dispatcher in the same
 * container): the request then comes in the request attributes
 * <code>com.zalberio.mapxtreme.req_data</code> (an XML string or a JDOM Document) and
 * <code>com.zalberio.mapxtreme.request_type</code>.
 */
public class MapRequestStandInServlet extends AbstractProtocolServlet
{
	/** the name the servlet is registered under, for named dispatchers */
	public static final String NAME = "MapRequestServlet";

	private static final String FORWARD_ATTR = "com.zalberio.mapxtreme.forward";
	private static final String FORWARD_DATA_ATTR = "com.zalberio.mapxtreme.req_data";
	private static final String FORWARD_TYPE_ATTR = "com.zalberio.mapxtreme.request_type";

	private static final String ENCODED_IMAGE_TYPE = EncodedImageRenderer.getMimeType();
	private static final String DEFAULT_ENCODED_IMAGE_TYPE = "image/png";
	private static final String BOUNDARY = "imagesection";
	private static final String DISCOVER_PRIM_KEY_COL = "DISCOVER_PRIM_KEY_COL";
	private static final String MSF_MIME_TYPE = "application/octet-stream";

	public MapRequestStandInServlet()
	{
		super(new ProtocolRequestType[] {ProtocolRequestType.mapImage, ProtocolRequestType.tableInfo,
			ProtocolRequestType.mapVector, ProtocolRequestType.clearCache});
	}

	/**
	 * A forward from IntraServletContainerRenderer is answered whatever the method of the
	 * forwarded request; everything else goes the usual way.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		if (!Boolean.TRUE.equals(req.getAttribute(FORWARD_ATTR)))
		{
			super.service(req, res);
			return;
		}
		ProtocolRequestType prt = ProtocolRequestType.mapImage;
		String type = (String)req.getAttribute(FORWARD_TYPE_ATTR);
		if (!prt.getTypeHeader().equals(type))
		{
			fault(res, prt, null, "Unknown forwarded request type: " + type, "request");
			return;
		}
		Element request;
		try
		{
			Object data = req.getAttribute(FORWARD_DATA_ATTR);
			Element envelope = data instanceof Document ? ((Document)data).getRootElement()
				: XMLUtils.createSAXBuilder(false).build(new StringReader((String)data)).getRootElement();
			request = envelope.getChild(type);
			if (request == null)
				throw new IllegalArgumentException("The forwarded request holds no " + type);
		}
		catch (Exception e)
		{
			fault(res, prt, null, e);
			return;
		}
		serve(prt, request, req, res, null);
	}

	protected void serve(ProtocolRequestType prt, Element request, HttpServletRequest req, HttpServletResponse res,
		String transId) throws ServletException, IOException
	{
		try
		{
			if (prt == ProtocolRequestType.mapImage)
				renderImage(request, res, transId);
			else if (prt == ProtocolRequestType.tableInfo)
				answer(res, prt, transId, tableInfo(request));
			else if (prt == ProtocolRequestType.mapVector)
				vectors(request, res);
			else
			{
				CacheManager.clearLocalCache(CacheType.getCacheType(request.getAttributeValue("CacheType")));
				answer(res, prt, transId, new Element("ClearCacheResponse"));
			}
		}
		catch (Exception e)
		{
			log("Fault answering " + prt.getTypeHeader(), e);
			fault(res, prt, transId, e);
		}
	}

	// ------------------------------------------------------------------ MapImageRequest

	private void renderImage(Element request, HttpServletResponse res, String transId) throws Exception
	{
		MapImageRequest imageRequest = new MapImageRequest(request);
		String format = imageRequest.getImageFormat();
		boolean encoded = format.startsWith(ENCODED_IMAGE_TYPE);
		boolean multipart = MultiPartImageMimeType.isValid(format);
		String imageType = format;
		if (encoded)
		{
			int semi = format.indexOf(';');
			imageType = semi == -1 ? DEFAULT_ENCODED_IMAGE_TYPE : format.substring(semi + 1).trim();
		}
		else if (multipart)
		{
			imageType = MultiPartImageMimeType.valueOf(format).getImageType();
		}

		// the envelope: AbstractLocalRenderer.render reads the MapImageRequest from it
		Element envelope = new Element("RequestEnvelope").addContent((Element)request.clone());
		BufferedImage image = new BufferedImage(imageRequest.getImageWidth(), imageRequest.getImageHeight(),
			hasAlpha(imageType) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		LocalRenderer renderer = new LocalRenderer(image);
		// overlays travel beside the image only in the encoded-image answer
		renderer.setDeferOverlayImages(encoded);
		renderer.render(envelope);
		byte[] bytes = encode(image, imageType, imageRequest);

		if (encoded)
		{
			MapImageResponseComposer composer = new MapImageResponseComposer(bytes, imageType, renderer.getOverlayImages());
			answer(res, ProtocolRequestType.mapImage, transId, composer.build());
			return;
		}
		OutputStream out = res.getOutputStream();
		if (multipart)
		{
			res.setContentType(MultiPartImageMimeType.MULTIPART_TYPE + ";boundary=" + BOUNDARY);
			out.write(("length: " + bytes.length + "\r\nContent-type: " + imageType + "\r\n").getBytes("US-ASCII"));
			out.write(bytes);
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("US-ASCII"));
		}
		else
		{
			res.setContentType(imageType);
			res.setContentLength(bytes.length);
			out.write(bytes);
		}
		out.flush();
	}

	private static boolean hasAlpha(String imageType)
	{
		String t = imageType.toLowerCase();
		return t.indexOf("png") != -1;
	}

	/** Encodes the image in the given type, as the toolkit's renderers write their images. */
	private static byte[] encode(BufferedImage image, String imageType, MapImageRequest imageRequest) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (imageType.equalsIgnoreCase("image/gif"))
		{
			// the background is the transparent colour when the background is fully transparent
			ImageUtil.toStreamAsGif(out, image, imageRequest.getTransparency() == 0 ? imageRequest.getBackgroundColor() : null);
		}
		else
		{
			ImageUtil.toStreamAsMime(out, image, imageType);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ TableInfoRequest

	private static Element tableInfo(Element request) throws Exception
	{
		Element layer = request.getChild("MapDefinitionLayer");
		LayerXMLHandler handler = DataProviderFactory.getHandler(layer.getChild("Connection"));
		DataProvider dp = handler.createDataProvider(layer.getChild("Connection"));
		try
		{
			TableInfo info = dp.getTableInfo(handler.createTableDescHelper(layer));
			return new Element("TableInfoResponse").addContent(MapCommonElements.createTableInfo(info));
		}
		finally
		{
			dp.dispose();
		}
	}

	// ------------------------------------------------------------------ MapVectorRequest

	private static void vectors(Element request, HttpServletResponse res) throws Exception
	{
		// the MapCoordSys element: its RasterTransform, if any, is applied too
		CoordSys destCS = CoordSysXMLCreator.createCoordSys(request.getChild("MapCoordSys"));
		Element layer = request.getChild("MapVectorRequestLayer");
		int version = MSFWriter.getCurrentVersion();
		Element format = request.getChild("MapVectorResponseConstraints") == null ? null
			: request.getChild("MapVectorResponseConstraints").getChild("VectorDataFormat");
		if (format != null)
		{
			if (!"MSF".equals(format.getTextTrim()))
				throw new UnsupportedOperationException("Only MSF vector data is served, not " + format.getTextTrim());
			if (format.getAttributeValue("Version") != null)
				version = Math.min(version, Integer.parseInt(format.getAttributeValue("Version")));
		}
		boolean compressed = format == null || !"none".equals(format.getAttributeValue("Compression"));

		// a local provider (the layer's FeatureStyle themes wrapped around it) and the table
		DataProvider dp = DataProviderFactory.create(layer, null);
		try
		{
			TableDescHelper tdh = DataProviderFactory.getHandler(layer.getChild("Connection")).createTableDescHelper(layer);
			FeatureSet fs = query(dp, tdh, layer, destCS);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				MSFWriter.writeFeatureSet(out, fs, null, compressed, version);
			}
			finally
			{
				fs.dispose();
			}
			res.setContentType(MSF_MIME_TYPE);
			res.setContentLength(out.size());
			OutputStream os = res.getOutputStream();
			out.writeTo(os);
			os.flush();
		}
		finally
		{
			dp.dispose();
		}
	}

	/** Turns the layer's query conditions into the DataProvider call that answers them. */
	private static FeatureSet query(DataProvider dp, TableDescHelper tdh, Element layer, CoordSys destCS) throws Exception
	{
		// the columns and flags asked for
		Element required = layer.getChild("RequiredColumns");
		List columns = new ArrayList();
		boolean primaryKey = false;
		String[] keyColumns = tdh.getPrimaryKeyColumns();
		if (required != null)
		{
			for (Iterator i = required.getChildren("AttName").iterator(); i.hasNext();)
			{
				String name = ((Element)i.next()).getTextTrim();
				if (name.equals(DISCOVER_PRIM_KEY_COL))
				{
					primaryKey = true;
					continue;
				}
				if (keyColumns != null && java.util.Arrays.asList(keyColumns).contains(name))
					primaryKey = true;
				if (!columns.contains(name))
					columns.add(name);
			}
		}
		String[] cols = (String[])columns.toArray(new String[columns.size()]);
		Element conditions = layer.getChild("QueryConditions");
		Element geoSet = conditions == null ? null : conditions.getChild("GeoConditionSet");
		SearchType searchType = SearchType.mbr;
		if (geoSet != null)
			searchType = searchType(geoSet.getChild("GeoCondition").getAttributeValue("Operator"));
		QueryParams qp = new QueryParams(flag(required, "FeatureGeometry"), flag(required, "FeatureStyle"), primaryKey,
			flag(required, "LabelGeometry"), flag(required, "Raster"), flag(required, "LabelStyle"), searchType);

		if (conditions == null)
			return dp.queryAll(tdh, cols, destCS, qp);

		if (geoSet != null)
		{
			Element operand = (Element)geoSet.getChild("GeoCondition").getChild("GeoOperand").getChildren().get(0);
			String kind = operand.getName();
			String srs = operand.getAttributeValue("srsName");
			if (kind.equals("Point"))
			{
				// the point is in the system its srsName names (the map's numeric one), the answer
				// in the request's (the screen's)
				CoordSys pointCS = srs == null ? destCS : CoordSysFactory.createCoordSys(srs);
				return dp.queryAtPoint(tdh, cols, pointCS, OGCUtil.parsePoint(operand), destCS, qp);
			}
			if (kind.equals("Box"))
			{
				// a rectangle is searched in the request's system (a srsName does not carry the
				// affine transform of a screen system), unless it names another one
				CoordSys boxCS = srs == null || srs.equals(CoordSysXMLCreator.constructSrsName(destCS)) ? destCS
					: CoordSysFactory.createCoordSys(srs);
				return dp.queryInRect(tdh, cols, boxCS, OGCUtil.parseBox(operand), qp);
			}
			// Polygon or MultiPolygon, in the request's coordinate system
			return dp.queryInRegion(tdh, cols, destCS, OGCUtil.createGeometry(operand, destCS), qp);
		}

		Element attSet = conditions.getChild("AttConditionSet");
		if (attSet == null)
			throw new IllegalArgumentException("Unknown query conditions: " + XMLUtils.outputString(conditions));
		TableInfo info = dp.getTableInfo(tdh);
		Element single = attSet.getChild("AttCondition");
		List names = new ArrayList();
		List operators = new ArrayList();
		List tuples = new ArrayList();
		if (single != null)
		{
			names.add(single.getChildTextTrim("AttName"));
			operators.add(operator(single.getChildTextTrim("AttOperator")));
			Element valueSet = single.getChild("AttValueSet");
			List values = valueSet == null ? single.getChildren("AttValue") : valueSet.getChildren("AttValue");
			for (Iterator i = values.iterator(); i.hasNext();)
				tuples.add(Utils.createAttribute((Element)i.next(), columnType(info, (String)names.get(0), 0)));
			if (names.get(0).equals(DISCOVER_PRIM_KEY_COL))
			{
				PrimaryKey[] keys = new PrimaryKey[tuples.size()];
				for (int i = 0; i < keys.length; i++)
					keys[i] = new PrimaryKey((Attribute)tuples.get(i));
				return dp.queryByPrimaryKey(tdh, cols, destCS, keys, qp);
			}
			if (tuples.size() == 1 && operators.get(0) == AttOperator.eq)
				return dp.queryByAttribute(tdh, cols, destCS, (Attribute)tuples.get(0), (String)names.get(0), qp);
			List attTuples = new ArrayList();
			for (Iterator i = tuples.iterator(); i.hasNext();)
				attTuples.add(new AttTuple((Attribute)i.next()));
			return dp.queryByAttributes(tdh, destCS, columns, names, operators, attTuples, qp);
		}

		Element tuple = attSet.getChild("AttTupleCondition");
		for (Iterator i = tuple.getChild("AttNameTuple").getChildren("AttName").iterator(); i.hasNext();)
			names.add(((Element)i.next()).getTextTrim());
		for (Iterator i = tuple.getChild("AttOperatorTuple").getChildren("AttOperator").iterator(); i.hasNext();)
			operators.add(operator(((Element)i.next()).getTextTrim()));
		Element tupleSet = tuple.getChild("AttValueTupleSet");
		List valueTuples = tupleSet == null ? tuple.getChildren("AttValueTuple") : tupleSet.getChildren("AttValueTuple");
		for (Iterator i = valueTuples.iterator(); i.hasNext();)
		{
			List values = ((Element)i.next()).getChildren("AttValue");
			Attribute[] atts = new Attribute[values.size()];
			for (int k = 0; k < atts.length; k++)
				atts[k] = Utils.createAttribute((Element)values.get(k), columnType(info, (String)names.get(k), k));
			tuples.add(atts);
		}
		if (names.contains(DISCOVER_PRIM_KEY_COL))
		{
			PrimaryKey[] keys = new PrimaryKey[tuples.size()];
			for (int i = 0; i < keys.length; i++)
				keys[i] = new PrimaryKey((Attribute[])tuples.get(i));
			return dp.queryByPrimaryKey(tdh, cols, destCS, keys, qp);
		}
		List attTuples = new ArrayList();
		for (Iterator i = tuples.iterator(); i.hasNext();)
			attTuples.add(new AttTuple((Attribute[])i.next()));
		return dp.queryByAttributes(tdh, destCS, columns, names, operators, attTuples, qp);
	}

	/**
	 * The type of a searched column; for the primary-key placeholder, the type of the table's
	 * k-th key column.
	 */
	private static int columnType(TableInfo info, String name, int k) throws Exception
	{
		if (name.equals(DISCOVER_PRIM_KEY_COL))
		{
			int[] keys = info.getPrimaryKeyInfo();
			if (keys == null || keys.length <= k)
				throw new IllegalArgumentException("The table " + info.getName() + " has no primary key column " + (k + 1));
			return info.getColumnType(keys[k]);
		}
		int index = info.getColumnIndex(name);
		if (index < 0)
			throw new IllegalArgumentException("No column " + name + " in table " + info.getName());
		return info.getColumnType(index);
	}

	private static AttOperator operator(String abbreviation)
	{
		AttOperator[] all = {AttOperator.eq, AttOperator.neq, AttOperator.lt, AttOperator.gt, AttOperator.lteq, AttOperator.gteq};
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].getAbbreviation().equals(abbreviation))
				return all[i];
		}
		throw new IllegalArgumentException("Unknown attribute operator: " + abbreviation);
	}

	private static SearchType searchType(String operator)
	{
		if ("intersect".equals(operator))
			return SearchType.partial;
		if ("inside".equals(operator))
			return SearchType.entire;
		return SearchType.mbr;
	}

	private static boolean flag(Element required, String name)
	{
		return required != null && "true".equals(required.getAttributeValue(name));
	}
}
