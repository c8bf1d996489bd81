package com.zalberio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * A small lexer for the text forms read by {@link ParamList} (for example
 * <code>(name="roads", width=2.5, tags=["a","b"], visible)</code>) and for style clauses
 * (for example <code>PEN (1,2,0) BRUSH (2,16777215,0)</code>).
 * <p>
 * Tokens are numbers ({@link #NUMBER}: an optional sign, digits with an optional fraction and
 * exponent, or the words NaN and Infinity), double-quoted strings ({@link #STRING}), words
 * ({@link #WORD}: a letter, '_' or '$' followed by letters, digits, '_', '$' or '.'), the
 * punctuation <code>( ) = , [ ]</code>, and {@link #EOF} at the end of the input. Any other
 * character is a one-character {@link #OTHER} token. White space separates tokens.
 * <p>
 * Inside a string, <code>\\</code>, <code>\"</code>, <code>\n</code>, <code>\r</code>,
 * <code>\t</code> and <code>\</code><code>uXXXX</code> stand for the characters that
 * {@link StringHelper#fixupEscape(String)} escapes; a backslash before any other character is
 * kept as it is, so Windows paths survive.
 * <p>
 * Input is read lazily: a token is only read when it is looked at, and single-character tokens
 * are read without looking further, so a reader on a socket is not asked for text beyond the
 * end of a parameter list.
 */
public class Tokenizer
{
	public static final int EOF = 0;
	public static final int NUMBER = 1;
	public static final int STRING = 2;
	public static final int WORD = 3;
	public static final int OPEN_PAREN = 10;
	public static final int CLOSE_PAREN = 11;
	public static final int EQUALS = 12;
	public static final int COMMA = 13;
	public static final int OPEN_BRACKET = 17;
	public static final int CLOSE_BRACKET = 18;
	public static final int OTHER = 19;

	private final Reader m_reader;
	/**
	 * -2 marks an empty slot because -1, end of input, must itself be able to be pushed back. One
	 * slot suffices, as no more than one character is ever read ahead.
	 */
	private int m_pushedChar = -2; // -2: none pushed back
	private int m_line = 1;

	/** The token looked at but not yet taken, or -1. */
	private int m_nextType = -1;
	private String m_nextText;
	private double m_nextNum;

	/** The token last taken. */
	private int m_type = -1;
	private String m_text;
	private double m_num;

	public Tokenizer(String s)
	{
		this(new StringReader(s));
	}

	/**
	 * Reads the stream as text in the platform's default encoding (the encoding
	 * {@link ParamList#write(java.io.OutputStream)} writes in).
	 */
	public Tokenizer(InputStream is)
	{
		this(new InputStreamReader(is));
	}

	public Tokenizer(Reader r)
	{
		m_reader = r;
	}

	/**
	 * Returns true if the next token is of the given type. The token is not taken.
	 */
	public boolean looktok(int type) throws IOException
	{
		peek();
		return m_nextType == type;
	}

	/**
	 * Returns true if the next token is the given word, in any case. The token is not taken.
	 */
	public boolean looktok(String word) throws IOException
	{
		peek();
		// A NaN or Infinity is a NUMBER, so looktok("NaN") is false.
		return m_nextType == WORD && m_nextText.equalsIgnoreCase(word);
	}

	/**
	 * Takes the next token and returns its type. Its text and value are then given by
	 * {@link #getstring()} and {@link #getnum()}.
	 */
	public int gettok() throws IOException
	{
		peek();
		m_type = m_nextType;
		m_text = m_nextText;
		m_num = m_nextNum;
		// Clearing the lookahead makes the next peek read a new token.
		m_nextType = -1;
		m_nextText = null;
		return m_type;
	}

	/**
	 * Takes the next token, which must be of the given type.
	 *
	 * @throws Exception if it is of another type
	 */
	public void matchtok(int type) throws Exception
	{
		peek();
		if (m_nextType != type)
			throw new Exception("Syntax error on line " + m_line + ": expected " + describe(type, null)
					+ " but found " + describe(m_nextType, m_nextText));
		gettok();
	}

	/**
	 * Takes the next token, which must be a string, and returns the string.
	 */
	public String matchstring() throws Exception
	{
		matchtok(STRING);
		return m_text;
	}

	/**
	 * Takes the next token, which must be a number, and returns its value.
	 */
	public double matchnum() throws Exception
	{
		matchtok(NUMBER);
		return m_num;
	}

	/**
	 * Returns the text of the token last taken: the characters of a string (escapes resolved), or
	 * the token as written for other types. Null before any token is taken and at the end of
	 * input.
	 */
	public String getstring()
	{
		return m_text;
	}

	/**
	 * Returns the value of the number last taken (0 if the token taken was not a number).
	 */
	public double getnum()
	{
		return m_num;
	}

	/**
	 * Returns the line of the input reached so far, counting from 1.
	 */
	public int linenum()
	{
		return m_line;
	}

	// ------------------------------------------------------------------ lexing

	private void peek() throws IOException
	{
		// The lookahead is kept, so repeated looks read nothing more.
		if (m_nextType >= 0)
			return;
		// Reset so that getnum gives 0 for a token that is not a number.
		m_nextNum = 0;
		int c = read();
		while (c >= 0 && Character.isWhitespace((char) c))
			c = read();
		if (c < 0)
		{
			m_nextType = EOF;
			m_nextText = null;
			return;
		}
		switch (c)
		{
			case '(': single(OPEN_PAREN, c); return;
			case ')': single(CLOSE_PAREN, c); return;
			case '=': single(EQUALS, c); return;
			case ',': single(COMMA, c); return;
			case '[': single(OPEN_BRACKET, c); return;
			case ']': single(CLOSE_BRACKET, c); return;
			case '"': lexString(); return;
			default:
		}
		// A sign or dot starts a number; on its own it becomes an OTHER token.
		if (isDigit(c) || c == '.' || c == '-' || c == '+')
		{
			lexNumber(c);
			return;
		}
		if (Character.isLetter((char) c) || c == '_' || c == '$')
		{
			StringBuffer sb = new StringBuffer();
			sb.append((char) c);
			int d = read();
			// Dots are allowed after the first character, so a dotted name is one word, but a word
			// never starts with a dot.
			while (d >= 0 && (Character.isLetterOrDigit((char) d) || d == '_' || d == '$' || d == '.'))
			{
				sb.append((char) d);
				d = read();
			}
			unread(d);
			String w = sb.toString();
			// Compared in exact case: "nan" is a word.
			if (w.equals("NaN") || w.equals("Infinity"))
			{
				m_nextType = NUMBER;
				m_nextNum = w.equals("NaN") ? Double.NaN : Double.POSITIVE_INFINITY;
			}
			else
				m_nextType = WORD;
			m_nextText = w;
			return;
		}
		single(OTHER, c);
	}

	private void single(int type, int c)
	{
		m_nextType = type;
		m_nextText = String.valueOf((char) c);
	}

	private void lexString() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		while (true)
		{
			int c = read();
			if (c < 0)
				throw new IOException("Unterminated string on line " + m_line);
			if (c == '"')
				break;
			if (c != '\\')
			{
				sb.append((char) c);
				continue;
			}
			int e = read();
			switch (e)
			{
				case '\\': sb.append('\\'); break;
				case '"':  sb.append('"');  break;
				case 'n':  sb.append('\n'); break;
				case 'r':  sb.append('\r'); break;
				case 't':  sb.append('\t'); break;
				case 'u':
				{
					int v = 0;
					for (int i = 0; i < 4; i++)
					{
						// End of input reads as -1, which cast to char is not a hex digit, so it
						// is reported as a bad escape.
						int h = Character.digit((char) read(), 16);
						if (h < 0)
							throw new IOException("Bad \\u escape on line " + m_line);
						v = v * 16 + h;
					}
					sb.append((char) v);
					break;
				}
				case -1:
					throw new IOException("Unterminated string on line " + m_line);
				default:
					// not an escape: keep the backslash
					sb.append('\\');
					// The character goes back to be read as an ordinary one, so C:\maps keeps its
					// backslash.
					unread(e);
			}
		}
		m_nextType = STRING;
		m_nextText = sb.toString();
	}

	private void lexNumber(int first) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c = first;
		if (c == '-' || c == '+')
		{
			sb.append((char) c);
			c = read();
			// Only a whole "Infinity" may follow a sign; "-Inf" throws.
			if (c == 'I')
			{
				// signed Infinity
				unread(c);
				c = read();
				StringBuffer w = new StringBuffer();
				while (c >= 0 && Character.isLetter((char) c))
				{
					w.append((char) c);
					c = read();
				}
				unread(c);
				if (!w.toString().equals("Infinity"))
					throw new IOException("Bad number on line " + m_line + ": " + sb + w);
				m_nextType = NUMBER;
				m_nextText = sb.toString() + w;
				m_nextNum = sb.charAt(0) == '-' ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
				return;
			}
		}
		boolean digits = false;
		while (isDigit(c))
		{
			sb.append((char) c);
			digits = true;
			c = read();
		}
		if (c == '.')
		{
			sb.append('.');
			c = read();
			while (isDigit(c))
			{
				sb.append((char) c);
				digits = true;
				c = read();
			}
		}
		// A lone "-", "+" or "." gives OTHER, but "-." throws.
		if (!digits)
		{
			// a lone sign or dot
			unread(c);
			m_nextType = OTHER;
			m_nextText = sb.toString();
			if (m_nextText.length() > 1)
				throw new IOException("Bad number on line " + m_line + ": " + m_nextText);
			return;
		}
		// An exponent needs at least one digit: "1e" throws, "1e+5" is read.
		if (c == 'e' || c == 'E')
		{
			sb.append((char) c);
			c = read();
			if (c == '-' || c == '+')
			{
				sb.append((char) c);
				c = read();
			}
			if (!isDigit(c))
				throw new IOException("Bad number on line " + m_line + ": " + sb);
			while (isDigit(c))
			{
				sb.append((char) c);
				c = read();
			}
		}
		// The character that ended the number is pushed back for the next token.
		unread(c);
		m_nextType = NUMBER;
		m_nextText = sb.toString();
		// The text matches the number grammar, so it parses; "5." gives 5.0.
		m_nextNum = Double.parseDouble(m_nextText);
	}

	private static boolean isDigit(int c)
	{
		return c >= '0' && c <= '9';
	}

	private int read() throws IOException
	{
		int c;
		if (m_pushedChar != -2)
		{
			c = m_pushedChar;
			m_pushedChar = -2;
			return c;
		}
		c = m_reader.read();
		// Lines are counted only on reads from the reader, so a pushed-back newline is not counted
		// twice.
		if (c == '\n')
			m_line++;
		return c;
	}

	private void unread(int c)
	{
		m_pushedChar = c;
	}

	private static String describe(int type, String text)
	{
		switch (type)
		{
			case EOF: return "end of input";
			case NUMBER: return text == null ? "a number" : "number " + text;
			case STRING: return text == null ? "a string" : "string \"" + text + "\"";
			case WORD: return text == null ? "a word" : "word " + text;
			case OPEN_PAREN: return "'('";
			case CLOSE_PAREN: return "')'";
			case EQUALS: return "'='";
			case COMMA: return "','";
			case OPEN_BRACKET: return "'['";
			case CLOSE_BRACKET: return "']'";
			default: return text == null ? "token " + type : "'" + text + "'";
		}
	}
}
