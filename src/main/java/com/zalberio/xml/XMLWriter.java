package com.zalberio.xml;

import com.zalberio.xmlprot.MIMEToJava;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

/**
 * Writes an XML document to a stream element by element, without building it in memory first.
 * Text and attribute values are escaped. Each openElement must be matched by a closeElement of
 * the same name; the writer checks this, so that the output is always well formed.
 */
public class XMLWriter
{
	private Writer m_out;
	/**
	 * Elements opened and not yet closed, innermost last. element and emptyElement write whole
	 * elements and never touch this list.
	 */
	private final LinkedList m_openElements = new LinkedList();

	/**
	 * Creates a writer that writes to a character stream. No XML declaration is written.
	 * @param out the stream that receives the XML
	 */
	public XMLWriter(Writer out)
	{
		if (out == null)
		{
			throw new IllegalArgumentException("out cannot be null.");
		}
		m_out = out;
	}

	/**
	 * Creates a writer that writes to a byte stream in the given encoding, and writes the XML
	 * declaration naming that encoding.
	 * @param out the stream that receives the XML
	 * @param encoding the MIME name of the encoding, e.g. "UTF-8"
	 */
	public XMLWriter(OutputStream out, String encoding) throws IOException
	{
		this(new OutputStreamWriter(out, MIMEToJava.getJavaEncoding(encoding)));
		// The declaration goes through the same writer, so it is encoded like the rest. An
		// encoding this runtime does not know has already failed in the OutputStreamWriter.
		m_out.write("<?xml version=\"1.0\" encoding=\"");
		m_out.write(escape(encoding, true));
		m_out.write("\"?>\n");
	}

	/**
	 * Opens an element without attributes.
	 */
	public void openElement(String name) throws IOException
	{
		openElement(name, null);
	}

	/**
	 * Opens an element with attributes.
	 * @param atts the attributes, or null for none
	 */
	public void openElement(String name, XMLAttList atts) throws IOException
	{
		writeStartTag(name, atts, false);
		m_openElements.addLast(name);
	}

	/**
	 * Closes the element opened last.
	 * @param name the name of that element
	 * @throws IllegalStateException if the element opened last has another name, or none is open
	 */
	public void closeElement(String name) throws IOException
	{
		if (m_openElements.isEmpty() || !m_openElements.getLast().equals(name))
		{
			throw new IllegalStateException("Cannot close element " + name
				+ (m_openElements.isEmpty() ? ": no element is open." : ": the open element is "
				+ m_openElements.getLast() + "."));
		}
		m_openElements.removeLast();
		out().write("</");
		m_out.write(name);
		m_out.write('>');
	}

	/**
	 * Writes an element holding only text.
	 */
	public void element(String name, String text) throws IOException
	{
		element(name, null, text);
	}

	/**
	 * Writes an element holding a number, as Double.toString writes it.
	 */
	public void element(String name, double value) throws IOException
	{
		// Double.toString gives "0.5" for 0.5 but "1.0E7" for 10000000.
		element(name, null, Double.toString(value));
	}

	/**
	 * Writes an element with attributes, holding only text.
	 * @param atts the attributes, or null for none
	 * @param text the text, or null for an empty element
	 */
	public void element(String name, XMLAttList atts, String text) throws IOException
	{
		if (text == null)
		{
			emptyElement(name, atts);
			return;
		}
		// The end tag follows directly, so nothing goes on the open element list.
		writeStartTag(name, atts, false);
		m_out.write(escape(text, false));
		m_out.write("</");
		m_out.write(name);
		m_out.write('>');
	}

	/**
	 * Writes an empty element without attributes.
	 */
	public void emptyElement(String name) throws IOException
	{
		emptyElement(name, null);
	}

	/**
	 * Writes an empty element with attributes.
	 * @param atts the attributes, or null for none
	 */
	public void emptyElement(String name, XMLAttList atts) throws IOException
	{
		writeStartTag(name, atts, true);
	}

	/**
	 * Writes escaped text into the element that is open.
	 */
	public void text(String text) throws IOException
	{
		out().write(escape(text, false));
	}

	/**
	 * Flushes the underlying stream.
	 */
	public void flush() throws IOException
	{
		out().flush();
	}

	/**
	 * Closes the underlying stream. The writer cannot be used afterwards.
	 * @throws IllegalStateException if elements are still open; the stream is closed anyway
	 */
	public void close() throws IOException
	{
		Writer w = out();
		// Cleared before closing, so the writer counts as closed even if the close throws.
		m_out = null;
		w.close();
		if (!m_openElements.isEmpty())
		{
			throw new IllegalStateException("Closed with open elements: " + m_openElements);
		}
	}

	private void writeStartTag(String name, XMLAttList atts, boolean empty) throws IOException
	{
		// Names are written unescaped; only null or empty is rejected here.
		if (name == null || name.length() == 0)
		{
			throw new IllegalArgumentException("Element name cannot be empty.");
		}
		Writer w = out();
		w.write('<');
		w.write(name);
		if (atts != null)
		{
			for (int i = 0, n = atts.getLength(); i < n; i++)
			{
				w.write(' ');
				w.write(atts.getName(i));
				w.write("=\"");
				w.write(escape(atts.getValue(i), true));
				w.write('"');
			}
		}
		w.write(empty ? "/>" : ">");
	}

	private Writer out()
	{
		if (m_out == null)
		{
			throw new IllegalStateException("The XMLWriter is closed.");
		}
		return m_out;
	}

	/**
	 * Escapes the characters that cannot stand as they are in text, or in a double-quoted
	 * attribute value.
	 */
	private static String escape(String s, boolean attribute)
	{
		// Created only at the first character that needs escaping; until then nothing is copied
		// and s itself is returned. A null s throws NullPointerException.
		StringBuffer sb = null;
		for (int i = 0, n = s.length(); i < n; i++)
		{
			char c = s.charAt(i);
			String rep;
			switch (c)
			{
			case '<': rep = "&lt;"; break;
			case '>': rep = "&gt;"; break;
			case '&': rep = "&amp;"; break;
			// Quotes, newlines and tabs need escaping only in double-quoted attribute values,
			// where a parser would turn a literal newline or tab into a space.
			case '"': rep = attribute ? "&quot;" : null; break;
			case '\n': rep = attribute ? "&#10;" : null; break;
			// A carriage return is escaped everywhere, since a parser would fold it into a line
			// feed.
			case '\r': rep = "&#13;"; break;
			case '\t': rep = attribute ? "&#9;" : null; break;
			default: rep = null;
			}
			if (rep != null)
			{
				if (sb == null)
				{
					sb = new StringBuffer(n + 16).append(s.substring(0, i));
				}
				sb.append(rep);
			}
			else if (sb != null)
			{
				sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}
}
