package com.elvovex.lib.cash.grantor;

/**
 * This class defines how the grant status will be delivered (if used).
 */
public interface Grantor {

  /**
   * Return the grantor name.
   *
   * @return Name of grantor.
   */
  public String getName();

  /**
   * Returns true if the user is granted to play the game.
   *
   * @return Granted status of user.
   */
  public boolean isGranted();

  /**
   * Returns true if the user is granted certain (limited) content only (sample)
   * to play the game.
   *
   * This is usually true when isGranted is false. It can also be false when
   * isGranted is false. When isGranted is true this should always be false.
   *
   * @return Granted status of user.
   */
  public boolean isGrantedLimited();

  /**
   * Return if the grantor allows ordering.
   *
   * @return True if supported.
   */
  public boolean canOrder();

  /**
   * Executes the order procedure.
   *
   * @param listener notified when completed.
   */
  public void exeOrder(Listener listener);

  /**
   * Frees all resources taken by the object.
   */
  public void destroy();

  /**
   * The listener interface for receiving events.
   */
  public interface Listener {

    /**
     * This method is called when the event has completed.
     */
    public void handleResult(boolean success);

  }

}
