/*
 * Writes DateTime, Version and BitGroup as a presence bool, then their timestamp, string or bits,
 * through the subclass's primitive writes; AbstractInput reads the same layout back.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

import java.io.IOException;

public abstract class AbstractOutput implements Output
{

   public void writeDateTime(DateTime value) throws IOException
   {
      // Null writes only false, so a reader must check the flag before reading a value; a null
      // Version costs one bool and no string.
      if (value != null) {
         writeBool(true);
         writeLong(value.getTimestamp());
      } else {
         writeBool(false);
      }
   }

   public void writeVersion(Version value) throws IOException
   {
      if (value != null) {
         writeBool(true);
         writeString(value.getString());
      } else {
         writeBool(false);
      }
   }

   public void writeBitGroup(BitGroup value) throws IOException
   {
      if (value != null) {
         writeBool(true);
         writeInt(value.getBits());
      } else {
         writeBool(false);
      }
   }

	
	
}
