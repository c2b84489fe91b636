package com.elvovex.lib.base.log;

/**
 * Logs to standard output and error, so it works before (and without) libGDX; on Android both
 * streams end up in the system log.
 */
public final class Log
{

   private Log()
   {
   }

   public static void out(String message)
   {
      System.out.println(message);
   }

   public static void err(String message)
   {
      System.err.println(message);
   }

   public static void err(Throwable throwable)
   {
      throwable.printStackTrace();
   }

}
