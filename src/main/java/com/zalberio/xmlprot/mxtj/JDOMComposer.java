package com.zalberio.xmlprot.mxtj;

import com.zalberio.xmlprot.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Base for composers that build a JDOM request. Every output method calls build again, so each
 * call produces a freshly built document.
 */
abstract public class JDOMComposer {
	
	private static final boolean DEFAULT_HUMAN_READABLE = false;
	
	private static final boolean DEFAULT_INCLUDE_DOCTYPE = false;
	
	/**
	 * Read once when the class is loaded and used by every overload that does not take an
	 * encoding.
	 */
	private static final String DEFAULT_XML_ENCODING = XMLUtils.getXmlEncoding();
	
	//abstract class, default parameterless constructor is not useful.
	protected JDOMComposer() {}
	
	/**
	 * @return DOCTYPE
	 */
	abstract public DocType getDocType();
		
	/**
	 * Build the payload of the output document.
	 * @return a JDOM <code>Element</code> as the root of a large JDOM document
	 * @throws Exception
	 */
	abstract public Element build() throws Exception;
	
	/**
	 * Sends the composed XML request to a file, without DOCTYPE declaration,
	 * using the default character encoding for XML documents.
	 * 
	 * @param fileName the file where the output will go.
	 * 
	 * @throws Exception
	 */
	public void toFile(final String fileName)
	throws Exception {
		toFile(fileName, DEFAULT_XML_ENCODING);
	}

	/**
	 * Sends the composed XML request to a file, without DOCTYPE declaration,
	 * using the character encoding specified.
	 * 
	 * @param fileName the file where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents. See {@link
	 * java.nio.charset.Charset Charset} for supported encodings
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toFile(
		final String fileName, 
		final String xmlEncoding)
	throws Exception {
		// File output defaults to compact XML with no DOCTYPE.
		toFile(fileName, xmlEncoding, DEFAULT_HUMAN_READABLE, DEFAULT_INCLUDE_DOCTYPE);
	}
	
	/**
	 * Sends the composed XML request to a file, without DOCTYPE declaration,
	 * using the default character encoding for XML documents.
	 * 
	 * @param file the file where the output will go.
	 * 
	 * @throws Exception
	 */
	public void toFile(final File file)
	throws Exception {
		toFile(file, DEFAULT_XML_ENCODING);
	}

	/**
	 * Sends the composed XML request to a file, without DOCTYPE declaration,
	 * using the character encoding specified.
	 * 
	 * @param file the file where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents. See {@link
	 * java.nio.charset.Charset Charset} for supported encodings
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toFile(
		final File file, 
		final String xmlEncoding)
	throws Exception {
		toFile(file, xmlEncoding, DEFAULT_HUMAN_READABLE, DEFAULT_INCLUDE_DOCTYPE);
	}
	
	/**
	 * Sends the composed XML request to a file using the character encoding specified.
	 * 
	 * @param fileName the file where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents. See {@link
	 * java.nio.charset.Charset Charset} for supported encodings
	 * @param prettyPrint if true, produces nice human-readable XML
	 * @param writeDocType  if true, includes the DOCTYPE declaration
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toFile(
		final String fileName, 
		final String xmlEncoding,
		final boolean prettyPrint,
		final boolean writeDocType)
	throws Exception {
		// The file is created or truncated before build runs, so a failing build leaves an empty
		// or partial file behind.
		final FileOutputStream out = new FileOutputStream(fileName);
		try {
			toStream(
				out,
				xmlEncoding,
				prettyPrint,
				writeDocType
			);
		} finally {
			// The stream is closed even when building or writing fails. An exception thrown by
			// close replaces any earlier one.
			out.close();
		}
	}
	
	/**
	 * Sends the composed XML request to a file using the character encoding specified.
	 * 
	 * @param file the file where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents. See {@link
	 * java.nio.charset.Charset Charset} for supported encodings
	 * @param prettyPrint if true, produces nice human-readable XML
	 * @param writeDocType  if true, includes the DOCTYPE declaration
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toFile(
		final File file, 
		final String xmlEncoding,
		final boolean prettyPrint,
		final boolean writeDocType)
	throws Exception {
		final FileOutputStream out = new FileOutputStream(file);
		try {
			toStream(
				out,
				xmlEncoding,
				prettyPrint,
				writeDocType
			);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Sends the composed XML request to an OutputStream, using the default character encoding
	 * for XML documents.
	 * 
	 * @param stream the stream where the output will go.
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toStream(final OutputStream stream)
	throws Exception {
		toStream(stream, DEFAULT_XML_ENCODING);
	}
	
	/**
	 * Sends the composed XML request to an OutputStream, using the specified character encoding.
	 * 
	 * @param stream the stream where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents.
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toStream(final OutputStream stream, final String xmlEncoding)
	throws Exception {
		toStream(stream, xmlEncoding, DEFAULT_HUMAN_READABLE, DEFAULT_INCLUDE_DOCTYPE);
	}
	
	/**
	 * Sends the composed XML request to an OutputStream, using the specified character encoding.
	 * 
	 * @param stream the stream where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents.
	 * @param prettyPrint if true, produces nice human-readable XML
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toStream(
		final OutputStream stream, 
		final String xmlEncoding,
		final boolean prettyPrint)
	throws Exception {
		toStream(stream, xmlEncoding, prettyPrint, DEFAULT_INCLUDE_DOCTYPE);
	}
	
	/**
	 * Sends the composed XML request to an OutputStream, using the specified character encoding.
	 * 
	 * @param stream the stream where the output will go.
	 * @param xmlEncoding the text encoding to use for the file contents.
	 * @param prettyPrint if true, produces nice human-readable XML
	 * @param includeDoctype if true, includes the DOCTYPE declaration
	 * @throws Exception if any problems occur with the layer list construction.
	 */
	public void toStream(
		final OutputStream stream, 
		final String xmlEncoding,
		final boolean prettyPrint,
		final boolean includeDoctype)
	throws Exception {
		
		// Both checks run before build, so invalid arguments fail without doing any composition
		// work.
		if ( null == stream ) {
			throw new IllegalArgumentException("writer specified was null.");
		}
		if ( null == xmlEncoding ) {
			throw new IllegalArgumentException("xmlEncoding specified was null.");
		}

		// build is called once per output call. The DOCTYPE is attached only on request, taken
		// from the subclass's getDocType.
		final Document doc = new Document(this.build());
		if ( includeDoctype ) {
			doc.setDocType(getDocType());
		}
		// The stream is not closed here. Closing it is left to the caller, as the toFile overloads
		// do.
		XMLUtils.output(doc, stream, xmlEncoding, prettyPrint);
	}
	

}
