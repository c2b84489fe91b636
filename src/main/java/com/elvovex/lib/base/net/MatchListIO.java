/*
 * Serializes a MatchList as a presence bool, an int count, then each element through MatchIO.read
 * or write, so every element carries its own presence flag.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

public final class MatchListIO
{

  private MatchListIO()
  {
  }

  public static  MatchList read(Input i) throws IOException
  {
    MatchList list = null;
    if (i.readBool() == true) {
      list = new MatchList();
      readObject(i, list);
    }
    return list;
  }

  public static void write(Output o, MatchList object) throws IOException
  {
    if (object == null) {
      o.writeBool(false);
    } else {
      o.writeBool(true);
      writeObject(o, object);
    }
  }
  
  public static void readObject(Input i, MatchList object) throws IOException
  {
    // Entries are appended to whatever object already holds; a count of zero or less adds nothing.
    int size = i.readInt();
    for (int j=0; j<size; j++) {
      // A null element written as a false flag comes back as a null entry, keeping list positions.
      object.add(MatchIO.read(i));
    }
  }
  
  public static void writeObject(Output o, MatchList object) throws IOException
  {
    int size = object.size();
    o.writeInt(size);
    for (int j=0; j<size; j++) {
      MatchIO.write(o, object.get(j));
    }
  }
  

}
