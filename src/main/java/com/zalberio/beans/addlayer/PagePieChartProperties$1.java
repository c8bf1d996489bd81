/*
 * Declares an empty package-private class with no members.
 */
package com.zalberio.beans.addlayer;

class PagePieChartProperties$1
{
}
