/*
 * Checks that XMLUtils writes a Color as lowercase CSS hex and reads it back unchanged with either
 * flag, and that it parses short hex and rgb() percentages but refuses a five-digit hex string.
 */
package com.zalberio.xmlprot;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class XMLUtilsTest
{
  @Test
  public void cssColoursRoundTrip()
  {
    Color c = new Color(1, 171, 255);
    assertEquals("#01abff", XMLUtils.createCssColor(c, false));
    assertEquals(c, XMLUtils.createColor(XMLUtils.createCssColor(c, false)));
    assertEquals(c, XMLUtils.createColor(XMLUtils.createCssColor(c, true)));
    // Each short-hex digit is doubled, so A becomes AA, which is 170.
    assertEquals(new Color(170, 187, 204), XMLUtils.createColor("#ABC"));
    assertEquals(new Color(255, 0, 128), XMLUtils.createColor(" rgb(100%, 0%, 50%) "));
  }

  @Test(expected = IllegalArgumentException.class)
  public void badColourIsRefused()
  {
    XMLUtils.createColor("#12345");
  }
}
