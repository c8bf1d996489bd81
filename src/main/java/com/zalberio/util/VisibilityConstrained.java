/*
 * A contract for objects whose visibility is read from and replaced by a VisibilityConstraints
 * instance.
 */
package com.zalberio.util;

public interface VisibilityConstrained
{
  public abstract VisibilityConstraints getVisibilityConstraints();
  public abstract void setVisibilityConstraints(VisibilityConstraints visibilityConstraints);
}
