/*
 * Groups journeys into aggregations of matching trips and flattens them into ordered display rows.
 * groupByProductClass puts each journey into a TreeMap keyed by the index of every product-class
 * mask it matches. Within a key, addToAggregation merges journeys that agree on name, destination,
 * origin and first stop. flattenSorted and groupByStation walk those maps in ascending key order
 * and sort each aggregation list in place with compareEntries. compareEntries orders by time, then
 * product class, then the line name with numbers compared by value, then the place.
 */
package app.core;

import android.util.Log;

import de.talnolor.data.Location;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.TalnolorTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class EntryGrouping
{
  /**
   * A journey matching several masks is added to every matching group. With masks {1, 6}, product
   * class 2 gives 2&1 = 0 and 2&6 = 2, so the journey lands under key 1 only. Empty input returns
   * an empty map.
   */
  public static TreeMap groupByProductClass(int[] productClassMasks, List entries, TimeOptions timeOptions)
  {
    TreeMap groups = new TreeMap();
    Iterator iterator = entries.iterator();
    while (iterator.hasNext())
    {
      ExtendedJourney entry = (ExtendedJourney)iterator.next();
      boolean matched = false;
      for (int i = 0; i < productClassMasks.length; i++)
      {
        if ((productClassMasks[i] & entry.getProductClass()) != 0)
        {
          if (groups.get(Integer.valueOf(i)) == null)
          {
            groups.put(Integer.valueOf(i), new LinkedList());
            ((List)groups.get(Integer.valueOf(i))).add(new EntryAggregation(entry, timeOptions));
          }
          else
          {
            // Later journeys for an existing key are merged rather than appended, so a key's list
            // can hold fewer aggregations than journeys.
            addToAggregation((List)groups.get(Integer.valueOf(i)), entry, timeOptions);
          }
          matched = true;
        }
      }
      // entries matching no product class are collected under the last key
      if (!matched)
      {
        if (groups.get(Integer.valueOf(Integer.MAX_VALUE)) == null)
        {
          groups.put(Integer.valueOf(Integer.MAX_VALUE), new LinkedList());
          ((List)groups.get(Integer.valueOf(Integer.MAX_VALUE))).add(new EntryAggregation(entry, timeOptions));
        }
        else
        {
          addToAggregation((List)groups.get(Integer.valueOf(Integer.MAX_VALUE)), entry, timeOptions);
        }
      }
    }
    return groups;
  }

  /**
   * Scans linearly and compares only against each aggregation's first entry. The first match takes
   * the journey, and a new aggregation is appended only when none matches.
   */
  public static void addToAggregation(List<EntryAggregation> aggregations, ExtendedJourney entry, TimeOptions timeOptions)
  {
    boolean added = false;
    for (int j = 0; j < aggregations.size(); j++)
    {
      EntryAggregation aggregation = (EntryAggregation)aggregations.get(j);
      ExtendedJourney firstEntry = aggregation.getFirstEntry();
      String name = firstEntry.getName();
      String otherName = entry.getName();
      // Two null names count as equal, and a null never equals a non-null value. The other three
      // checks use the same rule.
      boolean same = (name == null && otherName == null) || (name != null && name.equals(otherName));
      if (same)
      {
        String destination = firstEntry.getDestination();
        String otherDestination = entry.getDestination();
        same = (destination == null && otherDestination == null) || (destination != null && destination.equals(otherDestination));
      }
      if (same)
      {
        String origin = firstEntry.getOrigin();
        String otherOrigin = entry.getOrigin();
        same = (origin == null && otherOrigin == null) || (origin != null && origin.equals(otherOrigin));
      }
      if (same)
      {
        // The first stop and its location are dereferenced without null checks, so every journey
        // needs both.
        String stopName = firstEntry.getFirstStop().getLocation().getName();
        String otherStopName = entry.getFirstStop().getLocation().getName();
        same = (stopName == null && otherStopName == null) || (stopName != null && stopName.equals(otherStopName));
      }
      if (same)
      {
        aggregation.entries.add(entry);
        added = true;
        break;
      }
    }
    if (!added)
    {
      aggregations.add(new EntryAggregation(entry, timeOptions));
    }
  }

  /**
   * Each key is emitted as a header ListItem carrying the key as sortKey, followed by its
   * aggregations. The aggregation lists inside the map are sorted in place.
   */
  public static ArrayList flattenSorted(TreeMap groups, boolean byDestination)
  {
    ArrayList items = new ArrayList();
    Iterator groupIterator = groups.entrySet().iterator();
    while (groupIterator.hasNext())
    {
      Map.Entry group = (Map.Entry)groupIterator.next();
      items.add(new ListItem(((Integer)group.getKey()).intValue()));
      List<EntryAggregation> aggregations = (List<EntryAggregation>)group.getValue();
      Collections.sort(aggregations, (first, second) -> first.compareEntries(second, byDestination));
      Iterator aggregationIterator = aggregations.iterator();
      while (aggregationIterator.hasNext())
      {
        EntryAggregation aggregation = (EntryAggregation)aggregationIterator.next();
        items.add(new ListItem(aggregation));
      }
    }
    return items;
  }

  /**
   * Buckets journeys by first-stop name, with a null name forming its own bucket. Stations are
   * ordered by their distance from the request start, and each station is grouped by product class
   * on its own. Unlike flattenSorted, no product-class header rows are added.
   */
  public static ArrayList<ListItem> groupByStation(int[] productClassMasks, List<ExtendedJourney> entries, TimeOptions timeOptions, boolean byDestination, TripSectionList tripSections)
  {
    HashMap groupsByStation = new HashMap();
    HashMap entriesByStation = new HashMap();
    LinkedHashMap distancesByStation = new LinkedHashMap();
    Location start;
    if (tripSections != null)
      start = tripSections.getRequest().getStart();
    else
      start = null;
    Iterator entryIterator = entries.iterator();
    while (entryIterator.hasNext())
    {
      ExtendedJourney entry = (ExtendedJourney)entryIterator.next();
      String stationName = entry.getFirstStop().getLocation().getName();
      int distance = -1;
      // Without trip sections every distance stays -1. The stable sort then keeps the stations in
      // first-seen order.
      if (start != null)
        distance = GeoUtils.distance(entry.getFirstStop().getLocation().requireGeoPoint(), start.requireGeoPoint());
      if (entriesByStation.containsKey(stationName))
      {
        ((List)entriesByStation.get(stationName)).add(entry);
      }
      else
      {
        ArrayList stationEntries = new ArrayList();
        stationEntries.add(entry);
        entriesByStation.put(stationName, stationEntries);
      }
      // Only the first journey seen at a station sets its distance.
      if (!distancesByStation.containsKey(stationName))
        distancesByStation.put(stationName, Integer.valueOf(distance));
    }
    LinkedHashMap sortedStations = sortByValue(distancesByStation);
    Iterator stationIterator = entriesByStation.entrySet().iterator();
    while (stationIterator.hasNext())
    {
      Map.Entry station = (Map.Entry)stationIterator.next();
      groupsByStation.put(station.getKey(), groupByProductClass(productClassMasks, (List)station.getValue(), timeOptions));
    }
    ArrayList<ListItem> items = new ArrayList<>();
    Iterator sortedIterator = sortedStations.entrySet().iterator();
    while (sortedIterator.hasNext())
    {
      Map.Entry station = (Map.Entry)sortedIterator.next();
      // The station header wraps that station's first journey with null time options, so its
      // aggregation has no time comparator. sortKey MAX_VALUE is what tells this row apart from
      // the aggregation rows, which keep MIN_VALUE.
      ListItem stationItem = new ListItem(new EntryAggregation((ExtendedJourney)((List)entriesByStation.get(station.getKey())).get(0), null));
      stationItem.sortKey = Integer.MAX_VALUE;
      items.add(stationItem);
      Iterator groupIterator = ((TreeMap)groupsByStation.get(station.getKey())).entrySet().iterator();
      while (groupIterator.hasNext())
      {
        Map.Entry group = (Map.Entry)groupIterator.next();
        List<EntryAggregation> aggregations = (List<EntryAggregation>)group.getValue();
        Collections.sort(aggregations, (first, second) -> first.compareEntries(second, byDestination));
        Iterator aggregationIterator = aggregations.iterator();
        while (aggregationIterator.hasNext())
        {
          EntryAggregation aggregation = (EntryAggregation)aggregationIterator.next();
          items.add(new ListItem(aggregation));
        }
      }
    }
    return items;
  }

  /**
   * Returns a new map ordered by ascending value and leaves the input unchanged. Collections.sort
   * is stable, so ties keep their insertion order. All values must be mutually Comparable.
   */
  public static LinkedHashMap sortByValue(LinkedHashMap map)
  {
    List<Map.Entry> entries = new LinkedList<>(map.entrySet());
    Collections.sort(entries, (first, second) -> ((Comparable)first.getValue()).compareTo(second.getValue()));
    LinkedHashMap sorted = new LinkedHashMap();
    Iterator iterator = entries.iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      sorted.put(entry.getKey(), (Comparable)entry.getValue());
    }
    return sorted;
  }

  /**
   * The entries list is never empty, because the constructor adds the first journey. That first
   * journey is the one used for matching and ordering.
   */
  public static final class EntryAggregation
    implements Comparable
  {
    public final LinkedList entries;
    public GeneralStationTableUtils.EntryAggregationTimeComparator timeComparator;

    public EntryAggregation(ExtendedJourney entry, EntryGrouping.TimeOptions timeOptions)
    {
      // With null options no time comparator is created, so compareEntries skips the time step.
      // The two flags are copied by value, so later changes to the options have no effect here.
      if (timeOptions != null)
      {
        this.timeComparator = new GeneralStationTableUtils.EntryAggregationTimeComparator();
        boolean departure = timeOptions.getDeparture();
        this.timeComparator.setDeparture(departure);
        boolean useRealtime = timeOptions.getUseRealtime();
        this.timeComparator.setUseRealtime(useRealtime);
      }
      this.entries = new LinkedList();
      this.entries.add(entry);
    }

    public final ExtendedJourney getFirstEntry()
    {
      return (ExtendedJourney)this.entries.get(0);
    }

    @Override
    public final int compareTo(Object other)
    {
      EntryAggregation otherAggregation = (EntryAggregation)other;
      Log.w("EntryAggregation", "Compared EntryAggregations without regards to departure/arrival! Consider using compareTo(EntryAggregation, boolean)!");
      // Always orders by destination, as compareEntries with true would.
      return compareEntries(otherAggregation, true);
    }

    /**
     * Falls through each tie-breaker in turn: time, product class ascending, the name chunks,
     * destination or origin, then full name length.
     */
    public final int compareEntries(EntryAggregation other, boolean byDestination)
    {
      if (this.timeComparator != null)
      {
        int timeResult = this.timeComparator.compare(this, other);
        if (timeResult != 0)
          return timeResult;
      }
      int productResult = getFirstEntry().getProductClass() - other.getFirstEntry().getProductClass();
      if (productResult != 0)
        return productResult;
      String name = getFirstEntry().getName();
      String otherName = other.getFirstEntry().getName();
      // The names must be non-null because length() is called on them.
      int length = name.length();
      int otherLength = otherName.length();
      int position = 0;
      int otherPosition = 0;
      // compare the names chunk by chunk, numeric chunks by their value
      while (position < length && otherPosition < otherLength)
      {
        String chunk = TalnolorTextUtils.getChunk(name, length, position);
        position += chunk.length();
        String otherChunk = TalnolorTextUtils.getChunk(otherName, otherLength, otherPosition);
        otherPosition += otherChunk.length();
        int chunkResult;
        // Chunks starting with a digit compare by length first, then digit by digit. So "9" versus
        // "10" gives 1 - 2 = -1, and 9 sorts before 10 even though "9" > "1" as text. Mixed or
        // non-numeric chunks use locale comparison.
        if ((TalnolorTextUtils.isDigit(chunk.charAt(0))) && (TalnolorTextUtils.isDigit(otherChunk.charAt(0))))
        {
          int chunkLength = chunk.length();
          chunkResult = chunkLength - otherChunk.length();
          if (chunkResult == 0)
          {
            for (int k = 0; k < chunkLength; k++)
            {
              chunkResult = chunk.charAt(k) - otherChunk.charAt(k);
              if (chunkResult != 0)
                return chunkResult;
            }
          }
        }
        else
        {
          chunkResult = TalnolorTextUtils.compareLocaleStrings(chunk, otherChunk);
        }
        if (chunkResult != 0)
          return chunkResult;
      }
      int placeResult = TalnolorTextUtils.compareLocaleStrings(byDestination ? getFirstEntry().getDestination() : getFirstEntry().getOrigin(),
          byDestination ? other.getFirstEntry().getDestination() : other.getFirstEntry().getOrigin());
      if (placeResult != 0)
        return placeResult;
      // Reached when the names agree up to the shorter one and the places tie, so the shorter name
      // sorts first.
      return length - otherLength;
    }
  }

  /**
   * A row is either a header, with a sortKey and a null aggregation, or an aggregation row, whose
   * sortKey stays MIN_VALUE.
   */
  public static final class ListItem
  {
    public int sortKey = Integer.MIN_VALUE;
    public EntryGrouping.EntryAggregation aggregation;

    public ListItem(int sortKey)
    {
      this.sortKey = sortKey;
    }

    public ListItem(EntryGrouping.EntryAggregation aggregation)
    {
      this.aggregation = aggregation;
    }
  }

  public static final class TimeOptions
  {
    public boolean departure;
    public boolean useRealtime;

    public final boolean getDeparture()
    {
      return this.departure;
    }

    public final boolean getUseRealtime()
    {
      return this.useRealtime;
    }
  }
}
