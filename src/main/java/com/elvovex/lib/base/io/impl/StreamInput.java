/*
 * Decodes typed values from a byte stream by passing each read to a buffered DataInputStream, so
 * values must be read back in the order and widths they were written. Byte arrays carry an int
 * length before their bytes, and strings carry a presence flag before their text.
 */
package com.elvovex.lib.base.io.impl;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what StreamOutput writes (big-endian, DataInput style). It reads ahead, so a stream is to
 * be wrapped by one StreamInput only.
 */
public class StreamInput extends AbstractInput
{

   private DataInputStream stream;

   public StreamInput(InputStream stream)
   {
      this.stream = new DataInputStream(new BufferedInputStream(stream));
   }

   public void close() throws IOException
   {
      stream.close();
   }

   public byte readByte() throws IOException
   {
      return stream.readByte();
   }

   public byte[] readBytes() throws IOException
   {
      // The int prefix sizes the array: a count of zero gives an empty array, and a negative count
      // throws NegativeArraySizeException.
      byte[] byteArray = new byte[stream.readInt()];
      // readFully waits for every byte and throws EOFException if the stream ends first.
      stream.readFully(byteArray);
      return byteArray;
   }

   public void readBytes(byte[] byteArray, int offset, int len) throws IOException
   {
      // No length prefix is read here, so the caller must already know len.
      stream.readFully(byteArray, offset, len);
   }

   public boolean readBool() throws IOException
   {
      return stream.readBoolean();
   }

   public int readInt() throws IOException
   {
      return stream.readInt();
   }

   public long readLong() throws IOException
   {
      return stream.readLong();
   }

   public float readFloat() throws IOException
   {
      return stream.readFloat();
   }

   public double readDouble() throws IOException
   {
      return stream.readDouble();
   }

   /** A presence bool, then modified UTF-8 as DataInput.readUTF. */
   public String readString() throws IOException
   {
      return (stream.readBoolean()? stream.readUTF(): null);
   }

}
