package com.torteno.desktop;

import com.badlogic.gdx.Gdx;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

import java.awt.Point;

/**
 * Provides access to the desktop operating system for things like touch
 * displays and display orientation.
 */
public final class SystemHook {
  private SystemHook() {
    // Prevent instantiation
  }

  /**
   * These values are distinct bits and are passed unchanged to SetDisplayAutoRotationPreferences,
   * so they can be combined with OR.
   */
  public static final int ORIENTATION_NONE  = 0;
  public static final int ORIENTATION_LANDSCAPE = 1; 
  public static final int ORIENTATION_PORTRAIT  = 2;
  public static final int ORIENTATION_LANDSCAPE_FLIPPED  = 4;
  public static final int ORIENTATION_PORTRAIT_FLIPPED   = 8;
  
  /** The hooked window's callback, held here so that it is not collected while the hook is installed. */
  private static TouchWindowCallback proc;

  /**
   * Attempt to hook the window with the given title so that it receives
   * touch event notifications. The window lookup and hooking are scheduled
   * on the main application thread using postRunnable. This is only done
   * under Windows 8 and above. This method must be called after the game
   * window has been created.
   */
  public static void useDisplayTouchable(final String title) {
    // The hooking itself is deferred through postRunnable, so this method returns before the
    // window has been found or hooked.
    if (osWindows8p()) {
      final User32 user32 = user32();
      if (user32 != null) {
        Gdx.app.postRunnable(new Runnable() {
          @Override
          public void run() {
            Pointer windowHandle;
            try {
              // Only an exception from this class-name lookup triggers the retry with a null
              // class; a null handle is not retried and simply leaves the window unhooked.
              windowHandle = user32.FindWindowA("LWJGL", title);
            } catch (Throwable t1) {
              try {
                windowHandle = user32.FindWindowA(null, title);
              } catch (Throwable t2) {
                windowHandle = null;
                System.out.println("Cannot obtain window handle: " + t2);
              }
            }

            if (windowHandle != null) {
              proc = new TouchWindowCallback();
              // The previous window procedure is kept so that callback can forward every message
              // to it; the new callback object stays referenced by the static field for as long as
              // the hook is installed.
              proc.oldWindowProc =
                  user32.SetWindowLongA(windowHandle,
                                        -4, // GWL_WNDPROC
                                        proc);
            }
          }
        });
      }
    }
  }

  /**
   * Do we believe that this system has a display that supports touch input?
   * Under Windows 8 and above this returns true when the system reports
   * slate mode (SM_CONVERTIBLESLATEMODE is 0); otherwise false.
   */
  public static boolean hasDisplayTouchable() {
    boolean touch = false;
    if (osWindows8p()) {
      User32 user32 = user32();
      if (user32 != null) {
        try {
          // A slate-mode value of 0 is treated as touch capable; any failure of the call leaves
          // the result false.
          int slateMode = user32.GetSystemMetrics(0x2003); // SM_CONVERTIBLESLATEMODE
          touch = (slateMode == 0);
        } catch (Throwable t) {
        }
      } 
    }

    return touch;
  }

  /**
   * Set the preferred orientation of the display for systems where it can be
   * controlled programmatically (Windows 8 and above). May have no effect.
   */
  public static void setDisplayOrientation(int orientation) {
    if (osWindows8p()) {
      User32 user32 = user32();
      if (user32 != null) {
        try {
          user32.SetDisplayAutoRotationPreferences(orientation);
          System.out.println("Running with display orientation set to 0x" +
                             Integer.toHexString(orientation) + ".");
        } catch (Throwable t) {
          System.out.println("Cannot set display orientation preference: " + t);
        }
      }
    }
  }
  
  private static class TouchWindowCallback implements StdCallLibrary.StdCallCallback {
    private static final int WM_TOUCH = 576;
    private boolean registeredForTouch = false;
    public Pointer oldWindowProc;

    private static class Win7TouchInput {
      public enum Action {
        DOWN,
        MOVE,
        UP,
      };      

      private static final int WIN7_TOUCHINPUT_STRUCTURE_SIZE = 32 + 2 * Native.POINTER_SIZE;
    
      public double  x;
      public double  y;
      public int     id;
      public Action  action;
      public boolean hoverInrange;
      public boolean primary;
      public boolean noCoalesce;
      public boolean palm;
      public boolean hasArea;
      public double  areaX;
      public double  areaY;
    

      public Win7TouchInput(double x,
                            double y,
                            int id,
                            Action action,
                            boolean hoverInrange,
                            boolean primary,
                            boolean noCoalesce,
                            boolean palm) {
        this.x           = x;
        this.y           = y;
        this.id          = id;
        this.action      = action;
        this.hoverInrange= hoverInrange;
        this.primary     = primary;
        this.noCoalesce  = noCoalesce;
        this.palm        = palm;
        this.hasArea     = false;
        this.areaX       = 0.0;
        this.areaY       = 0.0;
      }
      
      public Win7TouchInput(double x,
                            double y,
                            int id,
                            Action action,
                            boolean hoverInrange,
                            boolean primary,
                            boolean noCoalesce,
                            boolean palm,
                            double areaX,
                            double areaY) {
        this.x           = x;
        this.y           = y;
        this.id          = id;
        this.action      = action;
        this.hoverInrange= hoverInrange;
        this.primary     = primary;
        this.noCoalesce  = noCoalesce;
        this.palm        = palm;
        this.hasArea     = true;
        this.areaX       = areaX;
        this.areaY       = areaY;
      }
      
      public String toString() {
        if (hasArea) {
          return ("Win7TouchInput(" +
                  "x=" + x +
                  ", y=" + y +
                  ", id=" + id +
                  ", action=" + action +
                  ", hoverInrange=" + hoverInrange +
                  ", primary=" + primary +
                  ", noCoalesce=" + noCoalesce +
                  ", palm=" + palm +
                  ", areaX=" + areaX +
                  ", areaY=" + areaY + ")");
        } else {
          return ("Win7TouchInput(" +
                  "x=" + x +
                  ", y=" + y +
                  ", id=" + id +
                  ", action=" + action +
                  ", hoverInrange=" + hoverInrange +
                  ", primary=" + primary +
                  ", noCoalesce=" + noCoalesce +
                  ", palm=" + palm + ")");
        }
      }
    
      protected static Win7TouchInput extract(Pointer ptr,
                                              int         offset,
                                              final Point componentPosOnScreen) {
        // Only the fields at these offsets are read; hSource, dwTime and dwExtraInfo are skipped.
        // hSource and dwExtraInfo are pointer sized, so the later fields move by 4 or 8 bytes in a
        // 64-bit process.
        int lx                  = ptr.getInt(offset + 0);
        int ly                  = ptr.getInt(offset + 4);
        int dwID                = ptr.getInt(offset + 8 + Native.POINTER_SIZE);
        int dwFlags             = ptr.getInt(offset + 12 + Native.POINTER_SIZE);
        int dwMask              = ptr.getInt(offset + 16 + Native.POINTER_SIZE);
        int cxContact           = ptr.getInt(offset + 24 + 2 * Native.POINTER_SIZE);
        int cyContact           = ptr.getInt(offset + 28 + 2 * Native.POINTER_SIZE);
        // Coordinates are reported in hundredths of a pixel and
        // have to be divided with 100 to get to the pixel value

        double x = lx * 0.01;
        // For example, a raw value of 12345 becomes 123.45 pixels.
        double y = ly * 0.01;

        x -= componentPosOnScreen.getX();
        y -= componentPosOnScreen.getY();
    
        int id                       = dwID;
        Action action                = null;
        boolean hoverInRange         = false;
        boolean primary              = false;
        boolean noCoalesce           = false;
        boolean palm                 = false;
    
        // Extract flags
        // Action
        if ((dwFlags & 0x0001) != 0) { // TOUCHEVENTF_MOVE
          action = Action.MOVE;
        } else if ((dwFlags & 0x0002) != 0) { // TOUCHEVENTF_DOWN
          action = Action.DOWN;
        } else if ((dwFlags & 0x0004) != 0) { // TOUCHEVENTF_UP
          action = Action.UP;
        }        
      
        hoverInRange = (dwFlags & 0x0008) != 0; // TOUCHEVENTF_INRANGE
        primary      = (dwFlags & 0x0010) != 0; // TOUCHEVENTF_PRIMARY
        noCoalesce   = (dwFlags & 0x0020) != 0; // TOUCHEVENTF_NOCOALESCE
        palm         = (dwFlags & 0x0080) != 0; // TOUCHEVENTF_PALM
    
        // The contact size is only meaningful when this mask bit is set, so area values are kept
        // only in that case and are scaled by 0.01 like the position.
        boolean hasArea = (dwMask & 0x0004) != 0; // TOUCHINPUTMASKF_CONTACTAREA
    
        if (hasArea) {
          return new Win7TouchInput(x, y, id, action, hoverInRange, primary, noCoalesce, palm, cxContact * 0.01, cyContact * 0.01);
        } else {
          return new Win7TouchInput(x, y, id, action, hoverInRange, primary, noCoalesce, palm);
        }
      }
    }

    private void handleTouchInput(Win7TouchInput event) {
      System.out.println("Touch: " + event);
    }
  
    public int callback(Pointer hWnd,
                        int     uMsg,
                        int     wParam,
                        int     lParam) {      
      System.out.println("uMsg=" + uMsg);
      // Registration happens lazily on the first message of any kind and only once per callback
      // object; a failure is printed and not retried.
      if (!registeredForTouch) {
        int registered = user32().RegisterTouchWindow(hWnd, 0x00000001); // TWF_FINETOUCH
        if (registered == 0) {
          System.out.println("RegisterTouchWindow error: " + kernel32().GetLastError());
        }
        registeredForTouch = true;
      }
    
      if (uMsg == WM_TOUCH) {
        // handle touch input
        final Memory origin     = new Memory(8); // POINT (0, 0) of the client area
        origin.clear();
        user32().ClientToScreen(hWnd, origin);
        final Point componentPosOnScreen = new Point(origin.getInt(0), origin.getInt(4));
        
        final int numTouches    = wParam;
        final int touchHandle   = lParam;
        // Each TOUCHINPUT record is 40 bytes in a 32-bit and 48 in a 64-bit process, e.g. 3
        // touches need 120 or 144 bytes and record i starts at i * 40 or i * 48.
        final int numBytes      = numTouches * Win7TouchInput.WIN7_TOUCHINPUT_STRUCTURE_SIZE;
        final Memory mem        = new Memory(numBytes);
            
        int getTouchResult = user32().GetTouchInputInfo(touchHandle,
                                                  numTouches,
                                                  mem,
                                                  Win7TouchInput.WIN7_TOUCHINPUT_STRUCTURE_SIZE);

        if (getTouchResult == 0) {
          System.out.println("GetTouchInputInfo error: " + kernel32().GetLastError());
        }
        for (int i = 0; i < numTouches && getTouchResult != 0; i++) {
          Win7TouchInput event =
            Win7TouchInput.extract(mem,
                                   i * Win7TouchInput.WIN7_TOUCHINPUT_STRUCTURE_SIZE,
                                   componentPosOnScreen);
          handleTouchInput(event);
        }
        
        // Close the touch input handle
        if (user32().CloseTouchInputHandle(touchHandle) == 0) {
          System.out.println("CloseTouchInputHandle error: " + kernel32().GetLastError());
        }
      }
      
      // Every message, touch or not, is passed on to the previous window procedure, so normal
      // window handling continues after the hook is installed.
      return user32().CallWindowProcA(oldWindowProc, hWnd, uMsg, wParam, lParam);
    }
  }  
  
  // JNA interfaces
  public interface User32 extends StdCallLibrary {
    int GetSystemMetrics(int metric);

    void SetDisplayAutoRotationPreferences(int orientation);

    int RegisterTouchWindow(Pointer hWnd, int ulFlags);

    int ClientToScreen(Pointer hWnd, Pointer lpPoint);

    int CloseTouchInputHandle(int hTouchInput);
    int GetTouchInputInfo(int hTouchInput, int cInputs, Pointer pInputs, int cbSize);
  
      
    int CallWindowProcA(Pointer lpPrevWndFunc, Pointer hWnd, int uMsg, int wParam, int lParam);

    Pointer SetWindowLongA(Pointer hWnd, int nIndex, StdCallCallback dwNewLong);

    Pointer FindWindowA(String lpClassName, String lpWindowName);

    Pointer FindWindowExA(Pointer hwndParent, Pointer hwndChildAfter, String lpszClass, String lpszWindow);

    Pointer FindWindow(String lpClassName, String lpWindowName);
  }

  public interface Kernel32 extends StdCallLibrary {
    int GetLastError();
  }

  private static User32 user32;
  private static boolean user32Detection = false;
  private static Kernel32 kernel32;
  private static boolean kernel32Detection = false;

  /**
   * The load is attempted once; after a failure the null result is cached, so callers must check
   * for null on every use.
   */
  private static synchronized User32 user32() {
    if (!user32Detection) {
      try {
        user32 = Native.loadLibrary("user32", User32.class);
      } catch (Throwable t) {
        System.out.println("Error obtaining user32 library: " + t);
      }

      user32Detection = true;
    }

    return user32;
  }
  
  private static synchronized Kernel32 kernel32() {
    if (!kernel32Detection) {
      try {
        kernel32 = Native.loadLibrary("kernel32", Kernel32.class);
      } catch (Throwable t) {
        System.out.println("Error obtaining kernel32 library: " + t);
      }

      kernel32Detection = true;
    }

    return kernel32;
  }

  private static boolean osDetection = false;
  private static boolean osWindows8p;

  /**
   * The result is computed once and cached; a version component that cannot be parsed becomes -1,
   * and a missing version gives just {-1}.
   */
  private static synchronized void os() {
    if (!osDetection) {
      String n = System.getProperty("os.name");
      String v = System.getProperty("os.version");
      int[] vn;
      try {
        String[] splt = v.split("\\.");
        vn = new int[splt.length];
        for (int i = 0; i < splt.length; ++i) {
          try {
            vn[i] = Integer.parseInt(splt[i]);
          } catch (Exception e) {
            vn[i] = -1;
          }
        }
      } catch (Exception e) {
        vn = new int[] { -1 };
      }

      // Windows starts with "Win" and the version 6.2 would be Windows 8+
      osWindows8p = n.toLowerCase().startsWith("win") &&
        ((vn[0] > 6) ||
         ((vn[0] == 6) && (vn[1] >= 2)));

      osDetection = true;
    }
  }

  private static boolean osWindows8p() {
    os();
    return osWindows8p;
  }
}
