package com.elvovex.lib.base.app;

/**
 * Where a FilePointer lives: assets and the package (class path) are read-only, storage is
 * read/write.
 */
public enum FilePointerType
{

   ASSETS(true, false),
   PACKAGE(true, false),
   STORAGE(true, true);

   private final boolean read;
   private final boolean write;

   private FilePointerType(boolean read, boolean write)
   {
      this.read = read;
      this.write = write;
   }

   public boolean canRead()
   {
      return read;
   }

   public boolean canWrite()
   {
      return write;
   }

}
