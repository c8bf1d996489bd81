/*
 * Declares an empty package-private class that has no members.
 */
package com.zalberio.graphics;

class RasterRendition$1
{

}
