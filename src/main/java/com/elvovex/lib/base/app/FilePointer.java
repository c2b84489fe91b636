package com.elvovex.lib.base.app;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Pairs a location kind with a path and resolves it to a libGDX FileHandle on every call, so
 * nothing is held open or cached.
 */
public class FilePointer
{

   private FilePointerType fileType;
   private String filePath;
   
   FilePointer(FilePointerType fileType, String filePath)
   {
      this.fileType = fileType;
      this.filePath = filePath;

      // Backslashes become '/' so Windows-style paths resolve the same way on every backend.
      if (this.filePath.indexOf('\\') >= 0) this.filePath = this.filePath.replace('\\', '/');
   }

   public String name()
   {
      return handle().name();
   }

   public boolean exists()
   {
      return handle().exists();
   }

   public boolean directory()
   {
      return handle().isDirectory();
   }

   /**
    * Children keep this pointer's type; a path without a trailing slash gets one, e.g. "maps" and
    * child "a.txt" give "maps/a.txt".
    */
   public FilePointer[] list()
   {
      FileHandle[] fileHandles = handle().list();
      FilePointer[] list = new FilePointer[fileHandles.length];

      String path = filePath;
      if (!path.endsWith("/")) path = path + "/";

      for (int i=0; i<fileHandles.length; i++) {
         list[i] = new FilePointer(this.fileType, path + fileHandles[i].name());
      }
      
      return list;
   }

   public void mkdirs()
   {
      handle().mkdirs();      
   }

   /**
    * Uses deleteDirectory, so a directory goes together with its contents; the result tells
    * whether deletion succeeded.
    */
   public boolean delete()
   {
      return handle().deleteDirectory();
   }


   /**
    * @return true if this path supports input.
    */
   public boolean canInput()
   {
      return fileType.canRead();
   }

   /**
    * Returns an input for this path.
    */
   public Input input()
   {
      return new StreamInput(inputStream());
   }

   /**
    * Returns an input stream for this path.
    */
   public InputStream inputStream()
   {
      return handle().read();
   }

   /**
    * Returns a reader for this path.
    */
   public BufferedReader reader()
   {
      // Returns null when the UTF-8 charset is rejected; the error is only logged, so callers must
      // check for null.
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new InputStreamReader(inputStream(), "UTF8")); 
      } catch (UnsupportedEncodingException e) {
         Log.err("UTF-8 not supported: " + e);
         Log.err(e);
      }
      return reader;
   }


   /**
    * @return true if this path supports output.
    */
   public boolean canOutput()
   {
      return fileType.canWrite();
   }

   /**
    * Returns an output for this path.
    */
   public Output output()
   {
      return output(false);
   }

   /**
    * Returns an output for this path with the specified append mode.
    */
   public Output output(boolean append)
   {
      return new StreamOutput(outputStream(append));
   }

   /**
    * Returns an output stream for this path.
    */
   public OutputStream outputStream()
   {
      return outputStream(false);
   }

   /**
    * Returns an output stream for this path with the specified append mode.
    */
   public OutputStream outputStream(boolean append)
   {
      return handle().write(append);
   }


   /**
    * Returns a writer for this path.
    */
   public BufferedWriter writer()
   {
      return writer(false);
   }

   /**
    * Returns a writer for this path with the specified append mode.
    */
   public BufferedWriter writer(boolean append)
   {
      // Returns null when the UTF-8 charset is rejected; the error is only logged, so callers must
      // check for null.
      BufferedWriter writer = null;
      try {
         writer = new BufferedWriter(new OutputStreamWriter(outputStream(append), "UTF8"));   
      } catch (UnsupportedEncodingException e) {
         Log.err("UTF-8 not supported: " + e);
         Log.err(e);
      }
      return writer;
   }

   /**
    * handleType, handlePath and handle must map each type the same way; any type other than
    * ASSETS, PACKAGE or STORAGE throws.
    */
   public Files.FileType handleType()
   {
      Files.FileType type = null;

      if (this.fileType == FilePointerType.ASSETS) {
         // all data is under the 'data' directory on assets
         String installDir = System.getProperty("getdown.runner.install.path");
         if (installDir != null) {
            // absolute path below the install directory
            type = Files.FileType.Absolute;
         } else {
            type = Files.FileType.Internal;
         }         
      } else if (this.fileType == FilePointerType.PACKAGE) {
         // this refers to the class path on the desktop
         type = Files.FileType.Classpath;
      } else if (this.fileType == FilePointerType.STORAGE) {
         type = Files.FileType.External;
      } else {
         throw new RuntimeException("File type not supported: " + this.fileType);
      }
      
      return type;
   }
   
   public String handlePath()
   {
      String path = null;

      if (this.fileType == FilePointerType.ASSETS) {
         // all data is under the 'data' directory on assets
         String installDir = System.getProperty("getdown.runner.install.path");
         if (installDir != null) {
            // absolute path below the install directory
            path = installDir + "data/" + this.filePath;
         } else {
            path = "data/" + this.filePath;
         }         
      } else if (this.fileType == FilePointerType.PACKAGE) {
         // this refers to the class path on the desktop
         path = this.filePath;
      } else if (this.fileType == FilePointerType.STORAGE) {
         path = this.filePath;
      } else {
         throw new RuntimeException("File type not supported: " + this.fileType);
      }
      
      return path;
   }

   public FileHandle handle()
   {
      FileHandle handle = null;

      if (this.fileType == FilePointerType.ASSETS) {
         // all data is under the 'data' directory on assets
         String installDir = System.getProperty("getdown.runner.install.path");
         // With the install path property set, assets are absolute below it plus "data/", e.g.
         // "/opt/game/" and "a.png" give "/opt/game/data/a.png"; the property must end with a
         // separator.
         if (installDir != null) {
            // absolute path below the install directory
            handle = Gdx.files.absolute(installDir + "data/" + this.filePath);
         } else {
            // Without that property, assets come from the internal store, still under "data/".
            handle = Gdx.files.internal("data/" + this.filePath);
         }         
      } else if (this.fileType == FilePointerType.PACKAGE) {
         // this refers to the class path on the desktop
         handle = Gdx.files.classpath(this.filePath);
      } else if (this.fileType == FilePointerType.STORAGE) {
         // Storage paths already carry the storage prefix from Access; whether external storage
         // exists can be asked through isStorageAvailable.
         handle = Gdx.files.external(this.filePath);
      } else {
         throw new RuntimeException("File type not supported: " + this.fileType);
      }
      
      return handle;
   }
   
   
   static boolean isStorageAvailable()
   {
      return Gdx.files.isExternalStorageAvailable();
   }
   
   
}
