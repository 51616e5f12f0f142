/*
 * Adapts one HCIJourney from a service result, together with the shared HCICommon tables it points
 * into by index, to the Journey interface. Product, line styles and image URLs are looked up
 * through those indices. The stop list arrives later through onResult and stays null until then.
 * Equality and hash code depend only on the journey id.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFreq;
import de.talnolor.hci.model.HCIJourneySubscriptionState;
import de.talnolor.hci.model.HCIUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JourneyImpl extends TalnolorProduct implements Journey, ResultListener3 {

   public final HCIJourney journey;
   /**
    * Set by onResult, or set directly for journeys built in getFrequency; hasStopSequenceLoaded
    * reports whether it is set.
    */
   public StopList allStops;

   public JourneyImpl(HCICommon common, HCIJourney journey) {
      // The product is the entry of the common product list at the journey's prodX index.
      super(HciUtils.getItem(common.getProdL(), journey.getProdX()), common);
      this.journey = journey;
   }

   @Override
   public final void onResult(StopList allStops) {
      this.allStops = allStops;
   }

   @Override
   public final boolean equals(Object other) {

      boolean equal;
      if (this == other) {
         equal = true;
      } else if (!(other instanceof JourneyImpl)) {
         equal = false;
      } else {
         JourneyImpl that = (JourneyImpl)other;
         if (this.journey.getJid() != null) {
            equal = this.journey.getJid().equals(that.journey.getJid());
         } else {
            equal = false;
         }
      }

      return equal;
   }

   @Override
   public StopList getAllStops() {
      return this.allStops;
   }

   @Override
   public String getDestination() {
      return this.journey.getDirTxt();
   }

   @Override
   public final TransportLine getDetailStyle() {
      // The detail style uses resLDrawStyleX. A missing or negative index, or a missing style
      // list, gives a default TalnolorLineStyle.
      Integer styleIndex = this.journey.getResLDrawStyleX();
      Object lineStyle;
      if (styleIndex != null && styleIndex >= 0 && this.common.getLDrawStyleL() != null) {
         HCIDrawableLineStyle style = (HCIDrawableLineStyle)this.common.getLDrawStyleL().get(styleIndex);
         lineStyle = new TalnolorLineStyle(this.common, style, this.p);
      } else {
         lineStyle = new TalnolorLineStyle();
      }

      return (TransportLine)lineStyle;
   }

   @Override
   public final JourneySource getFrequency() {
      ArrayList frequencyJourneys = null;
      HCIJourneyFreq freq = this.journey.getFreq();
      Object frequency;
      if (freq != null) {
         int minCount = freq.getMinC();
         int maxCount = freq.getMaxC();
         List<HCIJourney> journeys = freq.getJnyL();
         if (journeys != null && journeys.size() != 0) {
            ArrayList list = new ArrayList(journeys.size());

            for(int index = 0; index < journeys.size(); ++index) {
               HCIJourney item = journeys.get(index);
               JourneyImpl entry = new JourneyImpl(this.common, item);
               // Each frequency journey gets its stop details built from its own data, so its
               // stops are available without calling onResult.
               entry.allStops = new JourneyDetails(item, this.common, new ArrayList(), null, null);
               list.add(entry);
            }

            frequencyJourneys = list;
         }

         frequency = new JourneyPage(frequencyJourneys, minCount, maxCount);
      } else {
         frequency = frequencyJourneys;
      }

      return (JourneySource)frequency;
   }

   @Override
   public final JourneyHandle getHandle() {
      return new HciJourneyHandle(this.journey.getJid());
   }

   @Override
   public final List<String> getImageUrls() {
      ArrayList<String> urls = new ArrayList<>();
      List<HCIUrl> urlList = this.common.getUrlL();
      Iterator<Integer> indices = this.journey.getImgUrlL().iterator();

      while(indices.hasNext()) {
         String url = urlList.get(indices.next().intValue()).getUrl();
         urls.add(url);
      }

      return urls;
   }

   @Override
   public final TransportLine getOverviewStyle() {
      // Uses sumLDrawStyleX, with the same fallback to a default style as getDetailStyle.
      Integer styleIndex = this.journey.getSumLDrawStyleX();
      Object lineStyle;
      if (styleIndex != null && styleIndex >= 0 && this.common.getLDrawStyleL() != null) {
         HCIDrawableLineStyle style = (HCIDrawableLineStyle)this.common.getLDrawStyleL().get(styleIndex);
         lineStyle = new TalnolorLineStyle(this.common, style, this.p);
      } else {
         lineStyle = new TalnolorLineStyle();
      }

      return (TransportLine)lineStyle;
   }

   @Override
   public String getOrigin() {
      return null;
   }

   @Override
   public GeoPoint getPosition() {
      Object position;
      if (this.journey.getPos() == null) {
         position = null;
      } else {
         // The position's Y is passed as the first argument and its X as the second.
         position = new GeoPoint(this.journey.getPos().getY().intValue(), this.journey.getPos().getX().intValue());
      }

      return (GeoPoint)position;
   }

   @Override
   public TalnolorDataTypes.ProblemState getProblemState() {
      return TalnolorDataTypes.ProblemState.NOINFO;
   }

   @Override
   public final boolean hasStopSequenceLoaded() {
      boolean loaded;
      if (this.allStops != null) {
         loaded = true;
      } else {
         loaded = false;
      }

      return loaded;
   }

   @Override
   public final int hashCode() {
      int hash;
      if (this.journey.getJid() != null) {
         hash = this.journey.getJid().hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public final boolean isAllStopsAvailable() {
      // Stops can be fetched only for a journey with a non-empty id.
      boolean available;
      if (this.journey.getJid() != null && this.journey.getJid().length() > 0) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   @Override
   public final boolean isSubscribable() {
      // A missing subscription state or state N means the journey cannot be subscribed.
      boolean subscribable;
      if (this.journey.getSubscr() != null && this.journey.getSubscr() != HCIJourneySubscriptionState.N) {
         subscribable = true;
      } else {
         subscribable = false;
      }

      return subscribable;
   }
}
