package com.elvovex.lib.base.io;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

import java.io.IOException;

/**
 * Our own interface for writing data, mirroring Input: every write method has a matching read, and
 * values must be read back in exactly the order and with the types they were written. The byte
 * layout is left to the implementation, so data written through one implementation must be read
 * with its matching Input. Nullable object types written through AbstractOutput carry a leading
 * bool flag before the value. Call flush before expecting the other side to see the data, and
 * close when done.
 */
public interface Output
{

   /**
    * Writes a byte out to this output.
    * @param value the byte value.
    * @throws IOException In case of a stream write error.
    */
   public void writeByte(byte value) throws IOException;
   
   /**
    * Writes a byte array to this output.
    * @param byteArray The byte array.
    * @throws IOException In case of a stream write error.
    */
   public void writeBytes(byte[] byteArray) throws IOException;

   /**
    * Writes a byte array to this output.
    * @param byteArray The byte array.
    * @param off offset where the data starts to be read.
    * @param len length of data to be read (must be within bounds).
    * @throws IOException In case of a stream write error.
    */
   public void writeBytes(byte[] byteArray, int off, int len) throws IOException;

   /**
    * Writes a bool out to this output.
    * @param value the bool value.
    * @throws IOException In case of a stream write error.
    */
   public void writeBool(boolean value) throws IOException;
   
   /**
    * Writes a int out to this output.
    * @param value the int value.
    * @throws IOException In case of a stream write error.
    */
   public void writeInt(int value) throws IOException;
      
   /**
    * Writes a long out to this output.
    * @param value the long value.
    * @throws IOException In case of a stream write error.
    */
   public void writeLong(long value) throws IOException;

   /**
    * Writes a float out to this output.
    * @param value the float value.
    * @throws IOException In case of a stream write error.
    */
   public void writeFloat(float value) throws IOException;

   /**
    * Writes a double out to this output.
    * @param value the double value.
    * @throws IOException In case of a stream write error.
    */
   public void writeDouble(double value) throws IOException;

   /**
    * Writes a date time out to this output.
    * @param value the date time value.
    * @throws IOException In case of a stream write error.
    */
   public void writeDateTime(DateTime value) throws IOException;

   /**
    * Writes a version out to this output.
    * @param value the version value.
    * @throws IOException In case of a stream write error.
    */
   public void writeVersion(Version value) throws IOException;

   /**
    * Writes a bit group out to this output.
    * @param value the bit group value.
    * @throws IOException In case of a stream write error.
    */
   public void writeBitGroup(BitGroup value) throws IOException;

   /**
    * Writes a string out to this output.
    * @param value the string value.
    * @throws IOException In case of a stream write error.
    */
   public void writeString(String value) throws IOException;

   /**
    * Forces any buffered output bytes to be written to this stream.
    * 
    * @throws IOException Signals that an I/O exception has occurred.
    */
   void flush() throws IOException;

   /**
    * Closes this output.
    * 
    * @throws IOException Signals that an I/O exception has occurred.
    */
   void close() throws IOException;
   

}
