/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalberio.beans.util;

class ColorPopupMenu$1
{
}
