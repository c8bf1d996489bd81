package com.zalberio.xmlprot;

/**
 * AttNameOperator is a typesafe enumeration of operators on attribute names (string attribute values).
 */
public final class AttNameOperator
{

  //private constructors
  private AttNameOperator()
  {
    // Never called; only the named constants below are meant to exist, so identity comparison with
    // == is how callers tell operators apart.
    super();
  }

  /**
   * The name is only for display through toString, while the XML string is what gets written into
   * protocol documents.
   */
  private AttNameOperator(String name,
                          String xmlString)
  {
    super();
    this.name = name;
    this.xmlString = xmlString;
  }

  //getters
  /**
   * @return a human friendly description of the operation
   */
  public String toString()
  {
    return this.name;
  }

  /**
   * @return the XML string corresponding to the type
   */
  public String getXmlString()
  {
      return xmlString;
  }

// ============ CONSTANTS ==================

  public static final AttNameOperator EQUALS = new AttNameOperator("equals", "eq");
  /**
   * Each XML string must stay unique, because it is the only value that is serialized for the
   * operator.
   */
  public static final AttNameOperator NOTEQUAL = new AttNameOperator("not equal", "neq");
  public static final AttNameOperator LESSTHAN = new AttNameOperator("less than", "lt");
  public static final AttNameOperator GREATERTHAN = new AttNameOperator("greater than", "gt");
  public static final AttNameOperator LESSTHANOREQUAL = new AttNameOperator("less than or equal", "lteq");
  public static final AttNameOperator GREATERTHANOREQUAL = new AttNameOperator("greater than or equal", "gteq");

// =========== PRIVATE MEMBERS ================

  // name of the type
  private String name;
  // xml name of the type
  private String xmlString;
}
