/*
 * Collects news channels from parsed request callbacks. Each "newschannel" element becomes an
 * RssChannel with an id, an automatic-display flag, a URL and an optional icon, and is appended to
 * the list given to the constructor. A missing id or link sets the error flag, but the channel is
 * still added. onFinish clears both the list and the flag.
 */
package app.core;

import de.talnolor.data.rss.RssChannel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class RssChannelParser implements RequestCallback {

   public boolean error;
   public final List<RssChannel> channels;

   public RssChannelParser(ArrayList arrayList) {
      // The caller's list is kept rather than copied, so parsed channels appear directly in it.
      this.channels = arrayList;
   }


   @Override
   public final void onCancel() {}

   @Override
   public final boolean onRequest(String tag, Hashtable attributes, String text) {
      if (tag == null) {
         return false;
      } else {
         // Other tags are ignored. The method returns false for every tag it receives.
         if (tag.equals("newschannel")) {
            RssChannel rssChannel = new RssChannel("", "", "");
            String id = (String) attributes.get("id");
            if (id != null) {
               rssChannel.setId(id);
            } else {
               this.error = true;
            }

            String display = (String) attributes.get("display");
            if (display != null) {
               // Only the exact string "true" enables automatic display. Any other value, or a
               // missing attribute, gives false.
               rssChannel.setAutomaticDisplay(display.equals("true"));
            } else {
               rssChannel.setAutomaticDisplay(false);
            }

            String link = (String) attributes.get("link");
            if (link != null) {
               rssChannel.setUrl(link);
            } else {
               // The error flag stays set through later channels until onFinish resets it.
               this.error = true;
            }

            String icon = (String) attributes.get("icon");
            if (icon != null) {
               RssImage rssImage = new RssImage();
               rssImage.setExternalUrl(icon);
               rssChannel.setIcon(rssImage);
            }

            channels.add(rssChannel);
         }

         return false;
      }
   }

   @Override
   public final void onFinish() {
      // Empties the shared list and resets the flag, so the channels and hasError must be read
      // before finish is reported.
      this.channels.clear();
      this.error = false;
   }

   public final boolean hasError() {
      return this.error;
   }

}
