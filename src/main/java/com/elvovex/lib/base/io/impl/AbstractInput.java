/*
 * Implements the three nullable composite reads of Input as a presence bool followed by the
 * value's primitive form, leaving every primitive read to subclasses.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

import java.io.IOException;

public abstract class AbstractInput implements Input
{
	
   public DateTime readDateTime() throws IOException
   {
      // A false flag yields null and reads nothing further, mirroring AbstractOutput's lone false
      // bool.
      return (readBool()? new DateTime(readLong()): null);
   }

   public Version readVersion() throws IOException
   {
      return (readBool()? new Version(readString()): null);
   }

   public BitGroup readBitGroup() throws IOException
   {
      return (readBool()? new BitGroup(readInt()): null);
   }
   
}
