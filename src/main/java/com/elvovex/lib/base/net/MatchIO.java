/*
 * Serializes a Match in a fixed field order. read and write wrap the object in a presence bool,
 * while readObject and writeObject handle the bare fields after a leading version int. The two
 * field sequences must keep the same order and types, or every later read falls out of step with
 * the stream.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;

import java.io.IOException;

/**
 * Utility to read and write objects of type <code>com.elvovex.lib.base.net.Match</code> to an input and output stream.
 */
public final class MatchIO
{


  private MatchIO()
  {
  }

  public static final Match read(Input i) throws IOException
  {
    Match object = null;
    if (i.readBool() == true) {
      object = new Match();
      // readObject fills the freshly created Match in place.
      readObject(i, object);
    }
    return object;
  }

  public static final void write(Output o, Match object) throws IOException
  {
    if (object == null) {
      o.writeBool(false);
    } else {
      o.writeBool(true);
      writeObject(o, object);
    }
  }
  
  public static final void readObject(Input i, Match object) throws IOException
  {
    // The version is read and discarded, so any stream is parsed with the current field layout
    // whatever value it carries.
    i.readInt(); // version
    object.setId(i.readLong());
    object.setApp(i.readString());
    object.setName(i.readString());
    object.setInfo(i.readString());
    object.setLocalIP(i.readString());
    object.setLocalPort(i.readInt());
    object.setExternalIP(i.readString());
    object.setExternalPort(i.readInt());
    object.setExternalOpen(i.readBool());
    object.setTimestamp(i.readLong());
  }
  
  public static final void writeObject(Output o, Match object) throws IOException
  {
    // Always 1; readObject skips this int without checking it.
    o.writeInt(1); // version

    o.writeLong(object.getId());
    o.writeString(object.getApp());
    o.writeString(object.getName());
    o.writeString(object.getInfo());
    o.writeString(object.getLocalIP());
    o.writeInt(object.getLocalPort());
    o.writeString(object.getExternalIP());
    o.writeInt(object.getExternalPort());
    o.writeBool(object.isExternalOpen());
    o.writeLong(object.getTimestamp());
  }
  
  
}
