/*
 * Parses the text header of a TAB table. read() loads the lines as ISO-8859-1 and parses them once
 * to learn the charset, then re-decodes every line in that charset and parses again into a fresh
 * header. parse() walks the lines with two flags, one for being inside the Definition Table and
 * one for being inside a metadata block; a Fields line hands the lines after it to parseField, and
 * "(" lines go to parseControlPoint. Every format fault becomes a TABFormatException that names
 * the file.
 */
package com.zalberio.dp.tab;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contents of the text header (.tab) of a TAB table: its type, character set, field
 * definitions and, for a raster table, the image file, control points, coordinate system and
 * raster styles; metadata keys come with their values.
 */
final class TABHeader
{
   // field types as the .tab file names them
   static final int CHAR = 1;
   static final int INTEGER = 2;
   static final int SMALLINT = 3;
   static final int DECIMAL = 4;
   static final int FLOAT = 5;
   static final int DATE = 6;
   static final int LOGICAL = 7;
   static final int TIME = 8;
   static final int DATETIME = 9;
   static final int LARGEINT = 10;

   /**
    * Each index equals its type constant, so the matching index is the type code; index 0 is null
    * and the lookup loop in parseField starts at 1 to skip it.
    */
   private static final String[] TYPE_NAMES =
      { null, "char", "integer", "smallint", "decimal", "float", "date", "logical", "time", "datetime", "largeint" };

   final File m_file;
   int m_version;
   /**
    * Kept when the header names no charset; javaCharset maps it to Cp1252.
    */
   String m_charset = "Neutral";
   /** NATIVE, RASTER, GRID, LINKED, ... upper case, without quotes */
   String m_type;
   String[] m_fieldNames = new String[0];
   int[] m_fieldTypes = new int[0];
   int[] m_fieldWidths = new int[0];
   int[] m_fieldDecimals = new int[0];
   /** raster tables only */
   String m_rasterFile;
   /**
    * The two lists grow together, one two-element array per control point, so entry i of each
    * describes the same point.
    */
   List m_mapPoints = new ArrayList();
   List m_rasterPoints = new ArrayList();
   String m_coordSysClause;
   /**
    * Integer style number to Long value, e.g. "RasterStyle 4 1" stores 4 to 1.
    */
   Map m_rasterStyles = new HashMap();
   /**
    * Keys are unquoted and upper-cased; values are only unquoted.
    */
   Map m_metadata = new HashMap();

   private TABHeader(File file)
   {
      m_file = file;
   }

   boolean isRaster()
   {
      return "RASTER".equals(m_type) || "GRID".equals(m_type);
   }

   /**
    * Reads and parses a .tab file.
    * @throws TABFormatException if the file is missing or not a table header
    */
   static TABHeader read(File file) throws IOException
   {
      if (!file.isFile())
      {
         throw new TABFormatException("TAB file not found: " + file.getPath());
      }
      List lines = new ArrayList();
      // ISO-8859-1 maps each byte to exactly one char, so getBytes("ISO-8859-1") below gives back
      // the file's bytes unchanged for re-decoding.
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
      try
      {
         String line;
         while ((line = in.readLine()) != null)
         {
            lines.add(line.trim());
         }
      }
      finally
      {
         in.close();
      }
      TABHeader h = new TABHeader(file);
      h.parse(lines);
      // the lines were read byte for byte to find the charset; the header is parsed again in it
      String charset = javaCharset(h.m_charset);
      for (int i = 0; i < lines.size(); i++)
      {
         // For example, with a WindowsCyrillic header each line's bytes are decoded again as
         // Cp1251.
         lines.set(i, new String(((String)lines.get(i)).getBytes("ISO-8859-1"), charset));
      }
      // A new header is needed because parse appends to the control point lists and the maps, so
      // parsing into the first one again would list every control point twice.
      h = new TABHeader(file);
      h.parse(lines);
      return h;
   }

   private void parse(List lines) throws TABFormatException
   {
      boolean definition = false;
      boolean metadata = false;
      for (int i = 0; i < lines.size(); i++)
      {
         String line = (String)lines.get(i);
         if (line.length() == 0)
         {
            continue;
         }
         String lower = line.toLowerCase();
         // Inside a metadata block every line is a key=value pair or the end marker, so no keyword
         // is looked for there.
         if (metadata)
         {
            if (lower.startsWith("end_metadata"))
            {
               metadata = false;
            }
            else
            {
               int eq = line.indexOf('=');
               if (eq > 0)
               {
                  // eq > 0 skips lines with an empty key. For example, "\IsSeamless" = "TRUE"
                  // gives key \ISSEAMLESS and value TRUE.
                  m_metadata.put(unquote(line.substring(0, eq).trim()).toUpperCase(), unquote(line.substring(eq + 1).trim()));
               }
            }
         }
         else if (lower.startsWith("!version"))
         {
            // Both "!version" and "!charset" are 8 characters long, so substring(8) is the value
            // after the keyword.
            m_version = parseInt(line.substring(8).trim(), "version");
         }
         else if (lower.startsWith("!charset"))
         {
            m_charset = line.substring(8).trim();
         }
         else if (lower.startsWith("definition table"))
         {
            definition = true;
         }
         else if (lower.startsWith("begin_metadata"))
         {
            metadata = true;
         }
         else if (!definition)
         {
            // Other lines before "Definition Table" are skipped; after it, every keyword below
            // applies.
            continue;
         }
         else if (lower.startsWith("type "))
         {
            // "Type NATIVE Charset "WindowsLatin1"" gives type NATIVE and charset WindowsLatin1.
            // Whichever of this and !charset comes later wins.
            String[] words = line.substring(5).trim().split("\\s+");
            m_type = unquote(words[0]).toUpperCase();
            for (int w = 1; w + 1 < words.length; w++)
            {
               if ("charset".equalsIgnoreCase(words[w]))
               {
                  m_charset = unquote(words[w + 1]);
               }
            }
         }
         else if (lower.startsWith("fields "))
         {
            int n = parseInt(line.substring(7).trim(), "field count");
            // The n field lines are i+1 to i+n, so i + n must still be an index of lines.
            if (n < 0 || i + n >= lines.size())
            {
               throw new TABFormatException(m_file.getPath() + ": the header declares " + n + " fields but lists fewer");
            }
            m_fieldNames = new String[n];
            m_fieldTypes = new int[n];
            m_fieldWidths = new int[n];
            m_fieldDecimals = new int[n];
            for (int f = 0; f < n; f++)
            {
               // The pre-increment consumes the field lines, so the outer loop goes on after the
               // last one.
               parseField(f, (String)lines.get(++i));
            }
         }
         else if (lower.startsWith("file "))
         {
            m_rasterFile = unquote(line.substring(5).trim());
         }
         else if (line.startsWith("("))
         {
            parseControlPoint(line);
         }
         else if (lower.startsWith("coordsys "))
         {
            m_coordSysClause = line;
         }
         else if (lower.startsWith("rasterstyle "))
         {
            // "rasterstyle " is 12 characters; only the first two words are used.
            String[] words = line.substring(12).trim().split("\\s+");
            if (words.length >= 2)
            {
               m_rasterStyles.put(new Integer(parseInt(words[0], "raster style")),
                                  new Long(Long.parseLong(words[1])));
            }
         }
      }
      // A header is accepted only if a Type line appeared after the Definition Table line.
      if (m_type == null)
      {
         throw new TABFormatException(m_file.getPath() + " is not a TAB table header: no \"Definition Table\" with a Type");
      }
   }

   /**
    * "Amount Decimal (12, 2);" gives name Amount, type DECIMAL, width 12 and 2 decimals; "Name
    * Char (20)" gives CHAR with width 20.
    */
   private void parseField(int index, String line) throws TABFormatException
   {
      String text = line;
      if (text.endsWith(";"))
      {
         text = text.substring(0, text.length() - 1).trim();
      }
      String name;
      int pos;
      // Names quoted with a backtick or a double quote may hold spaces; the closing quote must
      // match the opening one.
      if (text.startsWith("`") || text.startsWith("\""))
      {
         char q = text.charAt(0);
         pos = text.indexOf(q, 1);
         if (pos < 0)
         {
            throw new TABFormatException(m_file.getPath() + ": bad field definition \"" + line + "\"");
         }
         name = text.substring(1, pos);
         pos++;
      }
      else
      {
         pos = 0;
         while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)))
         {
            pos++;
         }
         name = text.substring(0, pos);
      }
      String rest = text.substring(pos).trim();
      int end = 0;
      // The type name ends at the first non-letter, so "Char(20)" also parses without a space.
      while (end < rest.length() && Character.isLetter(rest.charAt(end)))
      {
         end++;
      }
      String typeName = rest.substring(0, end).toLowerCase();
      int type = 0;
      for (int t = 1; t < TYPE_NAMES.length; t++)
      {
         if (TYPE_NAMES[t].equals(typeName))
         {
            type = t;
         }
      }
      if (type == 0 || name.length() == 0)
      {
         throw new TABFormatException(m_file.getPath() + ": bad field definition \"" + line + "\"");
      }
      // Types written without parentheses, such as Integer or Date, keep width and decimals 0.
      int width = 0;
      int decimals = 0;
      int open = rest.indexOf('(', end);
      if (open >= 0)
      {
         int close = rest.indexOf(')', open);
         if (close < 0)
         {
            throw new TABFormatException(m_file.getPath() + ": bad field definition \"" + line + "\"");
         }
         String[] nums = rest.substring(open + 1, close).split(",");
         width = parseInt(nums[0].trim(), "field width");
         if (nums.length > 1)
         {
            decimals = parseInt(nums[1].trim(), "field decimals");
         }
      }
      m_fieldNames[index] = name;
      m_fieldTypes[index] = type;
      m_fieldWidths[index] = width;
      m_fieldDecimals[index] = decimals;
   }

   /** "(x,y) (px,py) Label "Pt 1"," */
   private void parseControlPoint(String line) throws TABFormatException
   {
      double[] nums = new double[4];
      int n = 0;
      int pos = 0;
      while (n < 4)
      {
         int open = line.indexOf('(', pos);
         int close = open < 0 ? -1 : line.indexOf(')', open);
         if (close < 0)
         {
            throw new TABFormatException(m_file.getPath() + ": bad control point \"" + line + "\"");
         }
         String[] xy = line.substring(open + 1, close).split(",");
         if (xy.length != 2)
         {
            throw new TABFormatException(m_file.getPath() + ": bad control point \"" + line + "\"");
         }
         try
         {
            nums[n++] = Double.parseDouble(xy[0].trim());
            nums[n++] = Double.parseDouble(xy[1].trim());
         }
         catch (NumberFormatException e)
         {
            throw new TABFormatException(m_file.getPath() + ": bad control point \"" + line + "\"");
         }
         // Searching past the close parenthesis makes the next pass find the second pair.
         pos = close + 1;
      }
      m_mapPoints.add(new double[] { nums[0], nums[1] });
      m_rasterPoints.add(new double[] { nums[2], nums[3] });
   }

   private int parseInt(String s, String what) throws TABFormatException
   {
      try
      {
         return Integer.parseInt(s);
      }
      catch (NumberFormatException e)
      {
         throw new TABFormatException(m_file.getPath() + ": bad " + what + " \"" + s + "\"");
      }
   }

   /**
    * Only a pair of double quotes at both ends is removed; a lone quote character stays.
    */
   static String unquote(String s)
   {
      if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
      {
         return s.substring(1, s.length() - 1);
      }
      return s;
   }

   /** The Java charset name of a TAB-format charset name. */
   static String javaCharset(String charset)
   {
      // Names are matched ignoring case, so "utf-16" also gives UTF-16LE.
      String[][] map =
      {
         { "WindowsLatin1", "Cp1252" }, { "Neutral", "Cp1252" }, { "WindowsLatin2", "Cp1250" },
         { "WindowsCyrillic", "Cp1251" }, { "WindowsGreek", "Cp1253" }, { "WindowsTurkish", "Cp1254" },
         { "WindowsHebrew", "Cp1255" }, { "WindowsArabic", "Cp1256" }, { "WindowsBalticRim", "Cp1257" },
         { "WindowsVietnamese", "Cp1258" }, { "WindowsThai", "MS874" }, { "WindowsJapanese", "MS932" },
         { "WindowsSimpChinese", "GBK" }, { "WindowsTradChinese", "Big5" }, { "WindowsKorean", "MS949" },
         { "UTF-8", "UTF-8" }, { "UTF-16", "UTF-16LE" }, { "ISO8859_1", "ISO-8859-1" },
         { "ISO8859_2", "ISO-8859-2" }, { "ISO8859_5", "ISO-8859-5" }, { "ISO8859_7", "ISO-8859-7" },
         { "CodePage437", "Cp437" }, { "CodePage850", "Cp850" },
      };
      for (int i = 0; i < map.length; i++)
      {
         if (map[i][0].equalsIgnoreCase(charset))
         {
            return map[i][1];
         }
      }
      // An unknown charset falls back to ISO-8859-1, which keeps each byte as the char read on the
      // first pass.
      return "ISO-8859-1";
   }
}
