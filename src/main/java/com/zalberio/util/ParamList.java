package com.zalberio.util;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
Generic parameter list for passing key-value pairs between a client 
and server.  Values can be boolean, int, double, String or
a nested <code>ParamList</code> object.  Keys are converted to 
lowercase to enforce case insensitivity.

<p>A <code>ParamList</code> can be easily written to or read from a 
stream such as a socket connection.  Read and write methods are 
provided to facilitate <code>ParamList</code> serialization.
*/
public class ParamList implements Cloneable, Serializable 
{
	/**
	 * Codes returned by getType.
	 */
	public static final int TYPE_NULL = 1;
	public static final int TYPE_BOOLEAN = 2;
	public static final int TYPE_INTEGER = 3;
	public static final int TYPE_DOUBLE = 4;
	public static final int TYPE_PARAMLIST = 5;
	public static final int TYPE_STRING = 6;
	public static final int TYPE_BYTEARRAY = 7;
	
	private static final String m_lineSeparator;
	
	/**
	 * PrintWriter.println writes the platform line separator. It is used only by the indented
	 * form.
	 */
	static 
	{
		StringWriter ws = new StringWriter();
		PrintWriter pw = new PrintWriter(ws);
		pw.println();
		pw.close();
		m_lineSeparator = ws.toString();
	}

	/**
	 * Keys are stored lowercase by putValue. Values may be null.
	 */
	private HashMap m_ht = new HashMap();

	public ParamList() {}
	
	/**
	Initialize this object as a copy of an existing <code>ParamList</code>.
	*/
	public ParamList(ParamList pl) 
	{
		if (pl != null)
		{
			// A shallow copy: nested ParamLists, arrays and byte arrays are shared with pl.
			m_ht = (HashMap) pl.m_ht.clone();
		}
	}

	/**
	Create a new <code>ParamList</code> object from the given input stream.

	@param is input stream
	@exception java.lang.Exception
	*/
	public ParamList(InputStream is) throws Exception 
	{
		read(is);
	}

	/**
	Create a new <code>ParamList</code> object from the given string.  The 
	string must be formatted in the same manner as as the result of the 
	{@link #toString} method so as to be parsed correctly.

	@param s String
	@exception java.lang.Exception
	*/
	public ParamList(String s) throws Exception 
	{
		read(s);
	}

	/**
	Create a new <code>ParamList</code> object from the given parser.

	@param tk parser
	@exception java.lang.Exception
	*/
	public ParamList(Tokenizer tk) throws Exception 
	{
		read(tk);
	}

	public ParamList(Reader r) throws Exception 
	{
		read(r);
	}
	
	public ParamList(Properties p) 
	{
		// Keys are cast to String, so a Properties object with a non-String key throws
		// ClassCastException.
		for (Iterator i = p.entrySet().iterator(); i.hasNext();) 
		{
			Map.Entry e = (Map.Entry) i.next();
			this.put((String) e.getKey(), e.getValue());
		}
	}

	/**
	Read this object from a stream.

	@param is input stream
	@exception java.lang.Exception
	*/
	public void read(InputStream is) throws Exception 
	{
		read(new Tokenizer(is));
	}

	public void read(Reader r) throws Exception
	{
		read(new Tokenizer(r));
	}

	/**
	Read this object from a string. The string must be formatted in the same 
	manner as as the result of the {@link #toString} method so as to be parsed 
	correctly.

	@param s String
	@exception java.lang.Exception
	*/
	public void read(String s) throws Exception 
	{
		read(new Tokenizer(s));
	}

	/**
	Read this object from a parser.

	@param tk parser
	@exception java.lang.Exception
	*/
	public void read(Tokenizer tk) throws Exception 
	{
		// Opening parenthesis
		tk.matchtok(Tokenizer.OPEN_PAREN);

		// Loop until closing parenthesis
		while (tk.looktok(Tokenizer.CLOSE_PAREN) == false) 
		{
			// Key word
			tk.matchtok(Tokenizer.WORD);

			// Lowercased here and again in putValue, so keys match regardless of case.
			String key = tk.getstring().toLowerCase();

			// Key/value separator
			if (tk.looktok(Tokenizer.EQUALS)) 
			{
				tk.gettok();

				// The nested list consumes its own parentheses and raises its own "exception"
				// entry.
				if (tk.looktok(Tokenizer.OPEN_PAREN)) 
				{	
					// Nested ParamList
					put(key, new ParamList(tk));
				} 
				else if (tk.looktok(Tokenizer.OPEN_BRACKET)) 
				{
					// Array of strings or numbers
					tk.gettok();

					Vector v = new Vector();

					if (tk.looktok(Tokenizer.CLOSE_BRACKET)) 
					{
						// Empty array
						tk.gettok();
						put(key, new ParamArray(v));
					} 
					else
					while (true) 
					{
						// Array numbers always stay Double, unlike single numbers, which may
						// become Integer.
						if (tk.looktok(Tokenizer.STRING))
							v.addElement(tk.matchstring());
						else
							v.addElement(new Double(tk.matchnum()));

						if (tk.looktok(Tokenizer.CLOSE_BRACKET)) 
						{
							tk.gettok();
							put(key, new ParamArray(v));
							break;
						}
						
						// Element separator
						tk.matchtok(Tokenizer.COMMA);
					}
				} 
				else if (tk.looktok(Tokenizer.STRING)) 
				{	
					// String
					tk.gettok();
					put(key, tk.getstring());
				} 
				else if (tk.looktok(Tokenizer.NUMBER)) 
				{
					// Number
					tk.gettok();

					double d = tk.getnum();
					// Whole numbers are stored as Integer: 3.0 becomes 3, while 3.5 stays Double.
					// 3e9 is outside int range, (int) d saturates, and the value stays Double.
					if (d == (int) d)
						put(key, (int) d);
					else
						put(key, d);
				} 
				else if (tk.looktok("true")) 
				{
					// Boolean TRUE
					tk.gettok();
					put(key, true);
				} 
				else if (tk.looktok("false")) 
				{
					// Boolean FALSE
					tk.gettok();
					put(key, false);
				} 
				else if (tk.looktok("null")) 
				{
					tk.gettok();
					// Stored as a null value. containsKey is then true, but getValue throws for
					// this key.
					put(key, (String) null);
				} 
				else 
				{
					// Syntax error
					throw new Exception("Invalid value for key: " + key + ", on line: " + tk.linenum());
				}
			} 
			else 
			{
				// Boolean TRUE (is omitted)
				put(key);
			}

			// Entry separator
			if (tk.looktok(Tokenizer.COMMA) == false)
				break;
			
			tk.gettok();
		}

		// After the whole list is read, an "exception" entry is turned into a thrown exception.
		tk.matchtok(Tokenizer.CLOSE_PAREN);

		// Throws an exception if one was sent
		checkForError();
	}

	private void checkForError() throws Exception 
	{
		if (containsKey("exception") == true) 
		{
			ParamList ex = getParamList("exception");

			String className = ex.getString("class");
			String message = ex.getString("msg", null);

			// Loaded without running static initializers. A class that is not an Exception becomes
			// a plain Exception carrying the message.
			Class c = Class.forName(className, false, ParamList.class.getClassLoader());
			if (!Exception.class.isAssignableFrom(c))
				throw new Exception(message);

			// The class needs a public (String) constructor; otherwise the reflective call throws
			// instead.
			Constructor constructor = c.getConstructor(new Class[] { String.class });

			Exception e = (Exception) constructor.newInstance(new Object[] { message });

			throw e;
		}
	}

	private void write(OutputStream os, boolean utf) throws Exception 
	{
		// " eof" follows the list text as an end marker on the stream.
		String s = toString() + " eof";

		if (utf == true) 
		{
			DataOutputStream ds = new DataOutputStream(os);
			// writeUTF fails with UTFDataFormatException when the encoded text exceeds 65535
			// bytes.
			ds.writeUTF(s);
			ds.flush();
		} 
		else 
		{
			// Flushed but not closed, so the caller keeps ownership of the stream.
			PrintWriter pw = new PrintWriter(os);

			pw.println(s);
			pw.flush();
		}
	}

	/**
	Write this object to a stream.

	@param os output stream
	@exception java.lang.Exception
	*/
	public void write(OutputStream os) throws Exception 
	{
		write(os, false);
	}

	/**
	Write this object to a <code>DataOutputStream</code>.

	@param os data output stream
	@exception java.lang.Exception
	*/
	public void writeUTF(OutputStream os) throws Exception 
	{
		write(os, true);
	}

	public String toString() 
	{
		return toString(false, 0);
	}

	/** 
	This creates a newline and tab-indented form of the string.
	It's more human readable.
	
	@return String
	*/
	public String toIndentedString() 
	{
		return toString(true, 0);
	}

	private String toString(boolean newLine, int indents) 
	{
		boolean bFirst = false;
		StringBuffer sb = new StringBuffer();

		sb.append('(');

		indents++;

		// HashMap order, so key order in the text is unspecified and can differ between equal
		// lists.
		for (Iterator i = m_ht.keySet().iterator(); i.hasNext();) 
		{
			String k = (String) i.next();

			if (bFirst == true)
				sb.append(", ");

			if (newLine) 
			{
				sb.append(m_lineSeparator);
				
				for (int j = 0; j < indents; ++j)
					sb.append("  ");
			}
			sb.append(k);
			sb.append('=');

			valToString(m_ht.get(k), sb, newLine, indents);

			bFirst = true;
		}

		// The closing parenthesis is indented one level less, at the parent's depth.
		indents--;
		if (newLine) 
		{	
			sb.append(m_lineSeparator);
			for (int j = 0; j < indents; ++j)
				sb.append("  ");
		}

		sb.append(')');

		return sb.toString();
	}

	public Properties toProperties() 
	{
		Map ht = m_ht;
		Properties p = new Properties();
		for (Iterator i = ht.keySet().iterator(); i.hasNext();) 
		{
			String key = (String) i.next();

			// Values become their toString form; nested lists become their text form.
			p.put(key, ht.get(key).toString());
		}
		return p;
	}

	private void valToString(Object v, StringBuffer sb, boolean newLine, int indents) 
	{
		if (v instanceof String) 
		{
			sb.append('"');
			sb.append(StringHelper.fixupEscape((String) v));
			sb.append('"');
		} 
		else if (v instanceof byte[]) 
		{
			// Byte arrays are written as quoted Base64, so they read back as Strings. getByteArray
			// decodes either form.
			sb.append('"');
			sb.append(Base64.encode((byte[]) v));
			sb.append('"');
		} 
		else if (v instanceof ParamArray) 
		{
			sb.append('[');
			ParamArray a = (ParamArray) v;
			for (int i = 0; i < a.length; ++i) 
			{
				if (i > 0) sb.append(',');
				valToString(a.m_v.elementAt(i), sb, newLine, indents);
			}
			sb.append(']');
		} 
		else if (v instanceof ParamList)
			sb.append(((ParamList) v).toString(newLine, indents));
		else
			sb.append(v);
	}

	/**
	 * Shallow, like the copy constructor: nested values are shared.
	 */
	public Object clone() 
	{
		ParamList pl = new ParamList();
		pl.m_ht = (HashMap) m_ht.clone();
		return pl;
	}

	private void putValue(String k, Object v) 
	{
		m_ht.put(k.toLowerCase(), v);
	}

	/**
	 * Stores the same "exception" shape that checkForError reads, so the reading side rethrows it.
	 */
	public void put(Throwable t) 
	{
		ParamList pl = new ParamList();
		pl.put("class", t.getClass().getName());
		pl.put("msg", t.getMessage());

		put("exception", pl);
	}
	
	public void put(String k, Object v) 
	{
		putValue(k, v);
	}

	public void put(String k, boolean v) 
	{
		putValue(k, v ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Nothing is stored when v equals the default. Readers should use getBoolean(k, bDefault) with
	 * the same default.
	 */
	public void put(String k, boolean v, boolean bDefault) 
	{
		if (v != bDefault)
			putValue(k, v ? Boolean.TRUE : Boolean.FALSE);
	}

	public void put(String k, int v) 
	{
		putValue(k, new Integer(v));
	}

	public void put(String k, double v) 
	{
		putValue(k, new Double(v));
	}

	public void put(String k) 
	{
		putValue(k, Boolean.TRUE);
	}

	public void remove(String k) 
	{
		m_ht.remove(k != null ? k.toLowerCase() : null);
	}

	public Object getValue(String k) throws Exception 
	{
		// A missing key and a null value both throw. A null k throws NullPointerException.
		Object v = m_ht.get(k.toLowerCase());
		if (v == null)
			throw new Exception("Expected <" + k + "> parameter");

		return v;
	}

	public boolean getBoolean(String k) throws Exception 
	{
		return ((Boolean) getValue(k)).booleanValue();
	}

	public boolean getBoolean(String k, boolean bDefault) 
	{
		// A wrong type, a null value or a missing key all return the default.
		try 
		{
			return (containsKey(k) == true) ? getBoolean(k) : bDefault;
		} 
		catch (Exception e) 
		{
			return bDefault;
		}
	}

	public Boolean getBooleanObj(String k) throws Exception 
	{
		return (Boolean) getValue(k);
	}

	public double getDouble(String k) throws Exception 
	{
		return ((Number) getValue(k)).doubleValue();
	}

	public double getDouble(String k, double nDefault) 
	{
		try 
		{
			return (containsKey(k) == true) ? getDouble(k) : nDefault;
		} 
		catch (Exception e) 
		{
			return nDefault;
		}
	}

	public float getFloat(String k) throws Exception 
	{
		return ((Number) getValue(k)).floatValue();
	}
	
	public float getFloat(String k, float nDefault) 
	{
		try 
		{
			return (containsKey(k) == true) ? getFloat(k) : nDefault;
		} 
		catch (Exception e) 
		{
			return nDefault;
		}
	}
	
	public int getInt(String k) throws Exception 
	{
		return ((Number) getValue(k)).intValue();
	}

	public Integer getInteger(String k) throws Exception 
	{
		Number ret = (Number)getValue(k);
		// Non-Integer numbers are truncated: 2.9 gives 2.
		if(ret != null && !(ret instanceof Integer))
			ret = new Integer(ret.intValue());
		return (Integer)ret;
	}

	public int getInt(String k, int nDefault) 
	{
		try 
		{
			return (containsKey(k) == true) ? getInt(k) : nDefault;
		} 
		catch (Exception e) 
		{
			return nDefault;
		}
	}

	public String getString(String k) throws Exception 
	{
		// Works for any stored type through its toString.
		return getValue(k).toString();
	}

	public String getString(String k, String sDefault) 
	{
		try 
		{
			return (containsKey(k) == true) ? getString(k) : sDefault;
		} 
		catch (Exception e) 
		{
			return sDefault;
		}
	}

	public ParamList getParamList(String k) throws Exception 
	{
		Object v = getValue(k);
		if (v instanceof ParamList) 
		{
			return (ParamList) v;
		}

		throw new Exception("Wrong type");
	}

	public ParamList getParamList(String k, ParamList plDefault) 
	{
		try 
		{
			return (containsKey(k) == true) ? getParamList(k) : plDefault;
		} 
		catch (Exception e) 
		{
			return plDefault;
		}
	}

	public byte[] getByteArray(String k) throws Exception 
	{
		Object v = getValue(k);
		return (v instanceof String)
			? Base64.decode((String) v)
			: (byte[]) v;
	}
	
	public ParamArray getParamArray(String k) throws Exception 
	{
		return (ParamArray) getValue(k);
	}
	
	public int getType(String k) throws Exception 
	{
		// getValue throws for null, so the null branch below is never taken. A ParamArray reports
		// TYPE_NULL.
		int type = TYPE_NULL;

		Object v = getValue(k);

		if (v == null)
			type = TYPE_NULL;
		else if (v instanceof String)
			type = TYPE_STRING;
		else if (v instanceof Integer)
			type = TYPE_INTEGER;
		else if (v instanceof Double)
			type = TYPE_DOUBLE;
		else if (v instanceof ParamList)
			type = TYPE_PARAMLIST;
		else if (v instanceof Boolean)
			type = TYPE_BOOLEAN;
		else if (v instanceof byte[])
			type = TYPE_BYTEARRAY;

		return type;
	}

	public boolean containsKey(String k) 
	{
		return m_ht.containsKey(k.toLowerCase());
	}

	/**
	Returns true if the keys and values all match. The HashTables are
	tested directly for efficiency.
	*/
	public boolean equals(ParamList other) 
	{
		boolean is_equal = true;

		if (other != this) 
		{
			Map ht1 = this.m_ht;
			Map ht2 = other.m_ht;

			if (ht1.size() == ht2.size()) 
			{
				for (Iterator i = ht1.keySet().iterator(); i.hasNext();) 
				{
					String key = (String) i.next();

					// Values compare with their own equals, so Integer 1 and Double 1.0 differ.
					if (ht1.get(key).equals(ht2.get(key)))
						continue;

					is_equal = false;
					break;
				}
			} 
			else 
			{
				is_equal = false;
			}
		}
		return is_equal;
	}

	public boolean equals(Object o)
	{
		return (o instanceof ParamList && equals((ParamList)o));
	}

	/**
	 * The sum of the value hashes. Keys are left out and order does not matter, so equal lists
	 * hash alike.
	 */
	public int hashCode()
	{
		int result = 0;
		for(Iterator i = m_ht.values().iterator(); i.hasNext(); )
		{
			Object elem = i.next();
			int elemHash = elem.hashCode();
			result += elemHash;
		}
		
		return result;
	}
}
