/*
 * Encodes typed values through a buffered DataOutputStream, so each write here matches one
 * StreamInput read in order and width. A whole byte array goes out with an int length first, a
 * slice given by offset and length goes out raw, and a string gets a presence flag first.
 */
package com.elvovex.lib.base.io.impl;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes big-endian, DataOutput style; buffered, so flush (or close) hands the data on.
 */
public class StreamOutput extends AbstractOutput
{

   private DataOutputStream stream;

   public StreamOutput(OutputStream stream)
   {
      this.stream = new DataOutputStream(new BufferedOutputStream(stream));
   }

   public void writeByte(byte value) throws IOException
   {
      stream.writeByte(value);
   }

   /** Length-prefixed, as StreamInput.readBytes() reads it. */
   public void writeBytes(byte[] byteArray) throws IOException
   {
      stream.writeInt(byteArray.length);
      stream.write(byteArray);
   }

   public void writeBytes(byte[] byteArray, int off, int len) throws IOException
   {
      // The slice has no length before it, so the reader must pass the same len to
      // StreamInput.readBytes(byte[], int, int).
      stream.write(byteArray, off, len);
   }

   public void writeBool(boolean value) throws IOException
   {
      stream.writeBoolean(value);
   }

   public void writeInt(int value) throws IOException
   {
      stream.writeInt(value);
   }

   public void writeLong(long value) throws IOException
   {
      stream.writeLong(value);
   }

   public void writeFloat(float value) throws IOException
   {
      stream.writeFloat(value);
   }

   public void writeDouble(double value) throws IOException
   {
      stream.writeDouble(value);
   }

   /** Null is written as a false presence bool. */
   public void writeString(String value) throws IOException
   {
      stream.writeBoolean(value != null);
      // writeUTF throws UTFDataFormatException when the encoded text is longer than 65535 bytes.
      if (value != null) stream.writeUTF(value);
   }

   public void flush() throws IOException
   {
      stream.flush();
   }

   public void close() throws IOException
   {
      // Closing flushes the buffer first and also closes the wrapped stream.
      stream.close();
   }

}
