/*
 * Fixed-length list of boxed ints, doubles or strings held in a Vector, which ParamList builds
 * from bracketed arrays and prints back out.
 */
package com.zalberio.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * Array of ParamList values.
 */
public class ParamArray implements Serializable 
{
	/**
	 * Package-visible so that ParamList.valToString can read elements directly.
	 */
	Vector m_v;
	public final int length;

	public ParamArray(int[] a) 
	{
		m_v = new Vector();
		length = a.length;

		for (int i = 0; i < length; ++i)
			m_v.addElement(new Integer(a[i]));
	}

	public ParamArray(double[] a) 
	{
		m_v = new Vector();
		length = a.length;

		for (int i = 0; i < length; ++i)
			m_v.addElement(new Double(a[i]));
	}

	public ParamArray(String[] a) 
	{
		m_v = new Vector();
		length = a.length;

		for (int i = 0; i < length; ++i)
			m_v.addElement(a[i]);
	}
	
	/**
	 * Copies the vector, so later changes to the caller's vector leave this array unchanged;
	 * length is fixed here.
	 */
	public ParamArray(Vector v) 
	{
		m_v = (Vector) v.clone();
		length = m_v.size();
	}

	public Vector cloneVector() 
	{
		return (Vector) m_v.clone();
	}

	/**
	 * Elements must be Numbers; a String element raises ClassCastException. Parsed arrays hold
	 * Doubles, so 2.7 gives 2 here.
	 */
	public int getInt(int i) 
	{
		return ((Number) m_v.elementAt(i)).intValue();
	}

	public double getDouble(int i) 
	{
		return ((Number) m_v.elementAt(i)).doubleValue();
	}

	public String getString(int i) 
	{
		return (String) m_v.elementAt(i);
	}
}
