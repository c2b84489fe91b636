package com.elvovex.lib.base.io;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

import java.io.IOException;

/**
 * Our own interface for reading data, defining the kind of data conversions.
 */
public interface Input
{

   /**
    * Closes this input and releases any system resources associated
    * with it.
    *
    * @throws  IOException  if an I/O error occurs
    */
   public void close() throws IOException;

   /**
    * Reads the next byte of data from this input.
    *
    * @return     the next byte of data.
    * @exception  IOException  if an I/O error occurs.
    */
   public byte readByte() throws IOException;

   /**
    * Reads a byte array from this input.
    * @return The byte array.
    * @throws IOException In case of a stream read error.
    */
   public byte[] readBytes() throws IOException;

   /**
    * Reads len bytes of data from this input into the array of bytes
    * starting at offset.
    * @throws IOException In case of a stream read error.
    */
   public void readBytes(byte[] byteArray, int offset, int len) throws IOException;

   /**
    * Reads a bool from this input.
    * @throws IOException In case of a stream read error.
    */
   public boolean readBool() throws IOException;
      
   /**
    * Reads a int from this input.
    * @throws IOException In case of a stream read error.
    */
   public int readInt() throws IOException;
   
   /**
    * Reads a long from this stream.
    * @throws IOException In case of a stream read error.
    */
   public long readLong() throws IOException;
   
   /**
    * Reads a float from this stream.
    * @throws IOException In case of a stream read error.
    */
   public float readFloat() throws IOException;

   /**
    * Reads a double from this stream.
    * @throws IOException In case of a stream read error.
    */
   public double readDouble() throws IOException;

   /**
    * Reads a date time.
    * @throws IOException In case of a stream read error.
    */
   public DateTime readDateTime() throws IOException;

   /**
    * Reads a version.
    * @throws IOException In case of a stream read error.
    */
   public Version readVersion() throws IOException;
   
   /**
    * Reads a bit group.
    * @throws IOException In case of a stream read error.
    */
   public BitGroup readBitGroup() throws IOException;
   
   /**
    * Reads a string.
    * @throws IOException In case of a stream read error.
    */
   public String readString() throws IOException;

}
