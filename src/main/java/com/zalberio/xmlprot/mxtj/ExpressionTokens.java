package com.zalberio.xmlprot.mxtj;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/** Helper class for processing of WebMap layers for which the user has entered
  * custom expressions for the map tips.
  */
public class ExpressionTokens
{

    // String constants for special characters which have a special meaning in parsing
    // the map tip expression entered by the user.

    private static final int PLUS_CHAR = '+';
    /**
     * A double quote opens and closes a literal text segment, so its contents reach the switch as
     * one token whose sval holds the text without the quotes.
     */
    private static final int QUOTE_CHAR = '"';

    private static final String PLUS_STRING = "+";
    private static final String QUOTE_STRING = "\"";

    // Constants for special characters used internally for embedding text
    // inside the label expression we generate.

    public static final String EOL_STRING       = "\n";
    public static final String TAB_STRING       = "\t";
    public static final String SPACE_STRING     = " ";


    // Constants for the types of tokens the user can enter.  We keep track
    // of the token type instead of parsing the expression directly each and
    // every time we're doing anything.

    public static final Integer TOKEN_TYPE_COLUMN       = new Integer( 1 );
    public static final Integer TOKEN_TYPE_TEXT         = new Integer( 2 );
    public static final Integer TOKEN_TYPE_EOL          = new Integer( 3 );
    public static final Integer TOKEN_TYPE_TAB          = new Integer( 4 );
    public static final Integer TOKEN_TYPE_SPACE        = new Integer( 5 );


    // Various member fields to store information about the tokens.
    private Integer     m_tokenType;
    private int         m_columns = 0;
    private int         m_strings = 0;
    private int         m_eols    = 0;
    private int         m_tabs    = 0;

    /* The tokens are kept as a list of dual entries.  1st is the string
     * and 2nd is the token type.
     */
    private LinkedList  m_list        = null;

    // iterator over m_list used by hasNext() and next()
    private Iterator  m_iterator = null;

    /**
     * The list must already hold alternating string and Integer token-type entries, because next()
     * and getExpression() always read two elements at a time.
     */
    public ExpressionTokens(LinkedList list)
    {
        m_list = list;
    }

    public ExpressionTokens(String expression)
    {
        m_list = new LinkedList();

        // Tokens between plus signs become column names and quoted segments become text. For
        // example, Name+"\n"+City gives column Name, then EOL, then column City.
        final StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(expression));

        // start from a plain syntax so digits, dots and minus signs are word characters, not numbers
        tokenizer.resetSyntax();
        tokenizer.whitespaceChars(0,' ');
        // all printable characters (33-255) make up words; space separates them
        tokenizer.wordChars(33,255);
        // quoteChar is set after wordChars so the quote is taken out of the word range and starts
        // a quoted string instead of joining a word.
        tokenizer.quoteChar(QUOTE_CHAR);
        // The plus sign is also inside the 33-255 word range, so it must be made ordinary here, or
        // "A+B" would read as one word.
        tokenizer.ordinaryChar(PLUS_CHAR); // treat + as special character
        tokenizer.eolIsSignificant(false);

        int tokType=0;
        boolean inColumn = false;
        final List columnParts = new LinkedList();

        String sval = null;
        while (tokType != StreamTokenizer.TT_EOF)
        {
            try
            {
                // An IOException leaves tokType unchanged, so the previous token's type goes
                // through the switch again. A StringReader is not expected to throw.
                tokType = tokenizer.nextToken();
            }
            catch (IOException e)
            {
                // intentional empty block
            }

            switch (tokType)
            {
                case StreamTokenizer.TT_EOF:
                // End of input and a plus sign both close any pending column. Without the TT_EOF
                // case, a trailing column would never be added.
                case PLUS_CHAR:
                    if (inColumn)
                    {
                        // we now have a complete column name + table name
                        processColumnName(expression, columnParts);
                    }
                    inColumn = false;
                    break;

                case QUOTE_CHAR:
                    if ( inColumn )
                    {
                        // A quoted segment written straight after a column, with no plus between
                        // them, still closes that column first so the token order stays intact.
                        processColumnName(expression, columnParts);
                    }
                    inColumn = false;
                    sval = tokenizer.sval;
                    parseString( sval );
                    break;

                case StreamTokenizer.TT_WORD:
                    // it's a word token so must be a column name, which may or may not
                    // have a table name, meaning it may show up as two successive
                    // words.  Column names can include a dot (.) or a space.
                    inColumn = true;
                    sval = tokenizer.sval;
                    columnParts.add(sval);
                    break;

                // Any other ordinary character lands here, since only characters below 33, such as
                // control characters, fall outside the word range. Spaces are whitespace and never
                // reach this point.
                default:
                    // dont know what else to do....
                    throw new IllegalArgumentException("Unknown token type: " + tokType + ", " + (char) tokType);
            }
        }
    }

    private void processColumnName(String expression, List columnParts)
    {
        // Examine the size of the column parts list..
        // If it is one then we simply use it straight.
        // Otherwise the column name spans several words and is cut out of the expression.
        String colName = null;
        int size = columnParts.size();
        // A size of zero cannot occur here, because inColumn is only set after at least one part
        // has been added.
        if ( size != 1 )
        {
            /* Handle scenario where the column name has a space in it.
             * We need to work out where the names start and end.  This may be
             * difficult in situations when the column name contains a word which is
             * also in the table name.  e.g. sys_user_type for the table and
             * the user type for the column.
             *
             * 1st step is to throw away bits of the process string which correspond to tokens
             * which are already known.
             */
            int processIndex = 0;
            // The stored list alternates value and type, so each loop pass consumes exactly two
            // elements.
            Iterator iter = this.m_list.iterator();
            while ( iter.hasNext() )
            {
                String nextToken = (String) iter.next();
                Integer nextTokenType = (Integer) iter.next();
                if ( nextTokenType.equals(TOKEN_TYPE_COLUMN) ||
                     nextTokenType.equals(TOKEN_TYPE_TEXT) )
                {
                    // Skips past text that earlier column and text tokens already matched, so a
                    // repeated word does not match an earlier occurrence. Example: with "A"
                    // already stored and the expression "A+My Col", processIndex becomes 1.
                    processIndex = (expression.indexOf(nextToken, processIndex) + nextToken.length());
                }
            }

            int                 startIndex = 0;
            int                 endIndex   = 0;
            int tableIndex = 0;
            for ( int i = 0; i < size; ++i )
            {
                String str = (String) columnParts.get(i);

                if ( i == 0 )
                {
                    // 1st token...  see if we can get it to start at the table name.
                    startIndex = expression.indexOf(str,processIndex);
                    // tableIndex moves forward by each part's length plus one separator, which
                    // assumes the parts are separated by single spaces. It is only used to look
                    // for the last part.
                    tableIndex = startIndex;
                }
                else if (i == (size - 1))
                {
                    // last token...  the end is located in the expression itself
                    endIndex = expression.indexOf(str,tableIndex)+str.length();
                }
                tableIndex += str.length()+1;
            }
            // This keeps the exact spacing of the original expression between the first and last
            // word, not the spacing rebuilt from the parts.
            colName = expression.substring(startIndex, endIndex);
            addColName(colName);
        }
        else
        {
            // we now have a complete column name + table name
            colName = (String) columnParts.get(0);
            addColName(colName);
        }

        // clear the list of tokens.
        columnParts.clear();
    }


    public void parseString(String tokens)
    {
        // returnDelims is true so that newline and tab come back as their own tokens and become
        // EOL and TAB entries between text runs. An empty string adds nothing.
        StringTokenizer tokenizer = new StringTokenizer(tokens,EOL_STRING+TAB_STRING,true);
        while ( tokenizer.hasMoreTokens() )
        {
            String token = tokenizer.nextToken();

            if ( token.equals(EOL_STRING) )
            {
                addEOL();
            }
            else if ( token.equals(TAB_STRING))
            {
                addTAB();
            }
            else
            {
                addString( token );
            }
        }
    }

    public void addColName(String colName)
    {
        m_list.add( colName);
        m_list.add( TOKEN_TYPE_COLUMN );
        ++m_columns;
    }

    public void addString(String text)
    {
        m_list.add( text );
        m_list.add( TOKEN_TYPE_TEXT );
        ++m_strings;
    }

    public void addEOL()
    {
        m_list.add( EOL_STRING );
        m_list.add( TOKEN_TYPE_EOL );
        ++m_eols;
    }


    public void addTAB()
    {
        m_list.add(TAB_STRING);
        m_list.add( TOKEN_TYPE_TAB );
        ++m_tabs;
    }


    // public access to the data members.
    public int numTokens ()
    {       return m_columns + m_strings + m_eols + m_tabs;  }

    public boolean isSingleLabelColumn()
    {
        // True only for an expression that is a single bare column, with no text, EOL or TAB
        // tokens.
        return ( m_columns==1 && (m_strings+m_eols+m_tabs)==0 );
    }


    // true if there are more tokens; starts the iteration on first call
    public boolean hasNext()
    {
        // The iterator is created lazily and never reset, so the list can be iterated only once
        // per instance. next() must follow a true hasNext().
        if (m_iterator == null)
        {
            m_iterator = m_list.iterator();
        }
        return m_iterator.hasNext();
    }

    // returns the next token and remembers its type for getTokenType()
    public String next()
    {
        final String token = (String) m_iterator.next();
        m_tokenType = (Integer) m_iterator.next();
        return token;
    }

    public Integer getTokenType()
    {       return m_tokenType;  }


    // Create an expression String object from the tokens
    public String getExpression()
    {
        return getExpression( m_list );
    }

    public static String getExpression( List list )
    {
        final StringBuffer buf = new StringBuffer();

        boolean isOpen = false;

        Iterator iter = list.iterator();
        while ( iter.hasNext() )
        {
            String str = (String)iter.next();
            Integer tokType = (Integer) iter.next();

            // A plus is added between tokens except inside an open quoted run, where consecutive
            // text, EOL and TAB tokens merge into a single literal.
            if ( !isOpen && buf.length() != 0 )
            {
                buf.append( PLUS_STRING );
            }

            if ( tokType.equals(TOKEN_TYPE_COLUMN) )
            {
                // Closes the open literal before a column. This branch has already appended
                // nothing, since isOpen skipped the earlier plus, so the plus is added here.
                if ( isOpen )
                {
                    buf.append(QUOTE_STRING);
                    isOpen = false;
                    buf.append(PLUS_STRING);
                }
                buf.append(str);
            }
            else
            {
                if ( !isOpen )
                {
                    buf.append(QUOTE_STRING);
                    isOpen = true;
                }

                if ( tokType.equals(TOKEN_TYPE_TEXT) )
                {
                    buf.append(str);
                }
                else if ( tokType.equals(TOKEN_TYPE_EOL) )
                {
                    // Writes the two-character escape sequence, not a real newline. Example: text
                    // "a", EOL, column X gives "a\n"+X.
                    buf.append("\\n");
                }
                else if ( tokType.equals(TOKEN_TYPE_TAB) )
                {
                    buf.append("\\t");
                }
                else if ( tokType.equals(TOKEN_TYPE_SPACE) )
                {
                    buf.append(' ');
                }
            }
        }
        if ( isOpen )
        {
            buf.append(QUOTE_STRING);
        }
        return buf.toString();
    }
}
