/*
 * Refreshes ad state for its AdsManager: fetches the readSetting address, keeps the reply text in
 * owner.response and enables ads only for a reply of "ON", in any case. When a url was given, it
 * may then fetch that url and send ids to the buildUrl address; exceptions are only printed.
 */
package unnamed;

import java.util.Hashtable;

final class AdsTask implements Runnable {
  private final String url;
  private final AdsManager owner;

  AdsTask(AdsManager owner, String url)
  {
    this.owner = owner;
    this.url = url;
  }

  public final void run()
  {
    try {
      // Clearing first means a null fetch leaves response null, so ads end up disabled.
      owner.response = null;
      byte[] responseData = AdsManager.fetch(owner,AdsManager.readSetting(owner), null);
      if (responseData != null) {
        owner.response = new String(responseData);
      }
      if ((owner.response != null) && (owner.response.equalsIgnoreCase("ON"))) {
       AdsManager.setAdsEnabled(owner,true);
      } else {
       AdsManager.setAdsEnabled(owner,false);
      }
      if ((url != null) && (AdsManager.canShow(owner))) {
        // Runs only when counter() is a multiple of 12, such as 0, 12 or 24.
        if ((AdsManager.counter() % 12) == 0) {
          AdsManager.fetch(owner,url, null);
          Hashtable params = new Hashtable();
          params.put("SMAppID", String.valueOf(AdsManager.appId(owner)));
          params.put("PlatformID", "3");
          params.put("AdsNetworkID", owner.adsNetworkId);

          AdsManager.fetch(owner,AdsManager.buildUrl(owner),
           params);
        }
      }
    } catch (Exception e) {
      System.out.println(" Exception  in handleInnerActiveSuv = " + e);
    }
  }
}
