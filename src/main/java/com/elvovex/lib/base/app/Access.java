/*
 * Hands out FilePointer objects of three kinds; only storage pointers get the storage prefix from
 * the constructor prepended to the path.
 */
package com.elvovex.lib.base.app;

public class Access
{
   
   private String storage;

   public Access(String storage)
   {
      this.storage = storage;
   }
        
   public FilePointer pathAssets(String path)
   {
      return new FilePointer(FilePointerType.ASSETS, path);
   }

   public FilePointer pathPackage(String path)
   {
      return new FilePointer(FilePointerType.PACKAGE, path);
   }

   public FilePointer pathStorage(String path)
   {
      // Plain concatenation with no separator added, so "save" + "a.dat" gives "savea.dat".
      return new FilePointer(FilePointerType.STORAGE, storage + path);
   }
   
   public boolean isStorageAvailable()
   {
      return FilePointer.isStorageAvailable();
   }
   
   
}
