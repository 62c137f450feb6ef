/*
 * Thread that passes its fixed enabled flag to AdsManager.toggle for its owner when started.
 */
package unnamed;

final class ToggleThread extends Thread {
  private final boolean enabled;
  private final AdsManager owner;

  ToggleThread(AdsManager owner, boolean enabled)
  {
    this.owner = owner;
    this.enabled = enabled;
  }

  public final void run()
  {
    AdsManager.toggle(owner, enabled);
  }
}
