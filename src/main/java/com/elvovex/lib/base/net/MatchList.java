/*
 * An ArrayList of Match with the three standard ArrayList constructors; MatchListIO serializes it.
 */
package com.elvovex.lib.base.net;

import java.util.ArrayList;
import java.util.Collection;

public class MatchList extends ArrayList<Match>
{

  public MatchList()
  {
    super();
  }
  
  public MatchList(Collection<? extends Match> c)
  {
    super(c);
  }
  
  public MatchList(int initialCapacity)
  {
    super(initialCapacity);
  }
  
}
