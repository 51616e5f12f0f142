/*
 * Validates HCI subscription results and extracts IDs, channels and settings from them. Most
 * readers first call checkNotEmpty and checkNoServiceError, then inspect only the first frame's
 * result type and result code. Only throwForStatus maps specific subscription errors to their own
 * codes. toChannelInfo and the smaller helpers convert channel, hysteresis, day and flag data into
 * app values.
 */
package app.core;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserUpdate;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrError;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrResultStatus;
import de.talnolor.hci.model.HCISubscrType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns HCI subscription results into app values, reporting failures as StatusException with code
 * -2 unless throwForStatus maps a specific subscription error.
 */
public final class SubscrResults
{
  public static void checkNotEmpty(HCIResult result)
    throws StatusException
  {
    // Readers call this first so that their later get(0) on the frame list cannot fail.
    if ((result == null) || (result.getSvcResL().size() == 0))
      throw new StatusException(-2, "Empty result");
  }

  /**
   * Any frame with a non-OK error fails the whole result. result must be non-null, which
   * checkNotEmpty ensures.
   */
  public static void checkNoServiceError(HCIResult result)
    throws StatusException
  {
    Iterator iterator = result.getSvcResL().iterator();
    while (iterator.hasNext())
    {
      HCIServiceResultFrame frame = (HCIServiceResultFrame)iterator.next();
      if (frame.getErr() != HCIServiceError.OK)
        throw new StatusException(-2, "Service error");
    }
  }

  /**
   * Requires exactly one frame holding a create or update result. Anything else throws "missing
   * result". StatusException escapes through sneakyThrow even though this method declares no
   * checked exceptions.
   */
  public static String getCreatedSubscrId(HCIResult result)
  {
    try
    {
      if ((result != null) && (result.getSvcResL().size() == 1))
      {
        HCIServiceResult res = result.getSvcResL().get(0).getRes();
        if (((res instanceof HCIServiceResult_SubscrCreate)) || ((res instanceof HCIServiceResult_SubscrUpdate)))
        {
          // The frame error is checked only after the result type has matched.
          boolean ok = result.getSvcResL().get(0).getErr() == HCIServiceError.OK;
          if (ok)
          {
            if ((res instanceof HCIServiceResult_SubscrUpdate))
            {
              HCIServiceResult_SubscrUpdate update = (HCIServiceResult_SubscrUpdate)res;
              // throwForStatus always throws, so the ID is returned only for an OK result code.
              // The internal error text becomes the message when no specific error maps.
              if (update.getResult().getResultCode() != HCISubscrResultCode.OK)
                throwForStatus(update.getResult(), update.getResult().getInternalError());
              // The ID is turned into text by string concatenation.
              return "" + update.getSubscrId();
            }
            HCIServiceResult_SubscrCreate create = (HCIServiceResult_SubscrCreate)res;
            if (create.getResult().getResultCode() != HCISubscrResultCode.OK)
              throwForStatus(create.getResult(), create.getResult().getInternalError());
            return "" + create.getSubscrId();
          }
        }
      }
      // Reached for a null result, a result without exactly one frame, a wrong result type, or a
      // frame error.
      throw new StatusException(-2, "missing result");
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Only the first frame is read. A non-OK result code throws a plain -2 "Result error" without
   * throwForStatus mapping, and any other result type leaves channel null.
   */
  public static SubscriptionChannelInfo getChannelFromResult(HCIResult result)
    throws StatusException
  {
    checkNotEmpty(result);
    checkNoServiceError(result);
    HCIServiceResult res = result.getSvcResL().get(0).getRes();
    HCISubscrChannel channel = null;
    if ((res instanceof HCIServiceResult_SubscrChannelCreate))
    {
      HCIServiceResult_SubscrChannelCreate create = (HCIServiceResult_SubscrChannelCreate)res;
      if (create.getResult().getResultCode() != HCISubscrResultCode.OK)
        throw new StatusException(-2, "Result error");
      channel = create.getChannel();
    }
    else if ((res instanceof HCIServiceResult_SubscrChannelUpdate))
    {
      HCIServiceResult_SubscrChannelUpdate update = (HCIServiceResult_SubscrChannelUpdate)res;
      if (update.getResult().getResultCode() != HCISubscrResultCode.OK)
        throw new StatusException(-2, "Result error");
      channel = update.getChannel();
    }
    if (channel == null)
      throw new StatusException(-2, "Invalid result");
    return toChannelInfo(channel);
  }

  /**
   * A delete result with a non-OK code returns false instead of throwing. Other result types
   * throw.
   */
  public static boolean isChannelDeleted(HCIResult result)
    throws StatusException
  {
    checkNotEmpty(result);
    checkNoServiceError(result);
    HCIServiceResult res = result.getSvcResL().get(0).getRes();
    if ((res instanceof HCIServiceResult_SubscrChannelDelete))
      return ((HCIServiceResult_SubscrChannelDelete)res).getResult().getResultCode() == HCISubscrResultCode.OK;
    throw new StatusException(-2, "Invalid result");
  }

  /**
   * Returns null instead of throwing when the result is not a single delete frame without error.
   * The delete's own result code is not checked.
   */
  public static String getDeletedSubscrId(HCIResult result)
  {
    if ((result != null) && (result.getSvcResL().size() == 1))
    {
      HCIServiceResult res = result.getSvcResL().get(0).getRes();
      if (((res instanceof HCIServiceResult_SubscrDelete)) && (result.getSvcResL().get(0).getErr() == HCIServiceError.OK))
      {
        HCIServiceResult_SubscrDelete delete = (HCIServiceResult_SubscrDelete)res;
        String subscrId = "" + delete.getSubscrId();
        return subscrId;
      }
    }
    return null;
  }

  /**
   * A non-OK user create or update goes through throwForStatus, so an unknown user or channel
   * yields its own code, and otherwise -2 with "Result error".
   */
  public static String getUserIdFromResult(HCIResult result)
  {
    try
    {
      checkNotEmpty(result);
      checkNoServiceError(result);
      HCIServiceResult res = result.getSvcResL().get(0).getRes();
      if ((res instanceof HCIServiceResult_SubscrUserCreate))
      {
        HCIServiceResult_SubscrUserCreate create = (HCIServiceResult_SubscrUserCreate)res;
        HCISubscrResultStatus createStatus = create.getResult();
        if (createStatus.getResultCode() != HCISubscrResultCode.OK)
          throwForStatus(createStatus, "Result error");
        return create.getUserId();
      }
      if ((res instanceof HCIServiceResult_SubscrUserUpdate))
      {
        HCIServiceResult_SubscrUserUpdate update = (HCIServiceResult_SubscrUserUpdate)res;
        HCISubscrResultStatus updateStatus = update.getResult();
        if (updateStatus.getResultCode() != HCISubscrResultCode.OK)
          throwForStatus(updateStatus, "Result error");
        return update.getUserId();
      }
      throw new StatusException(-2, "Invalid result");
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Channel type, subscription types and option types are converted by matching enum constant
   * names. getActive() is unboxed, so it must be non-null.
   */
  public static SubscriptionChannelInfo toChannelInfo(HCISubscrChannel channel)
  {
    String channelId = channel.getChannelId();
    String name = channel.getName();
    String address = channel.getAddress();
    boolean active = channel.getActive().booleanValue();
    int type = PushChannelTypes.fromName(channel.getType().name());
    List subscrTypes = channel.getSubscrTypes();
    ArrayList typeList = new ArrayList();
    Iterator typeIterator = subscrTypes.iterator();
    while (typeIterator.hasNext())
    {
      HCISubscrType subscrType = (HCISubscrType)typeIterator.next();
      typeList.add(ChannelModels.ContentType2.valueOf(subscrType.name()));
    }
    String language = channel.getLanguage();
    List options = channel.getOptions();
    ArrayList optionList = new ArrayList();
    Iterator optionIterator = options.iterator();
    while (optionIterator.hasNext())
    {
      HCISubscrChannelOption option = (HCISubscrChannelOption)optionIterator.next();
      int optionType = ChannelOptionTypeMapper.fromName(option.getType().name());
      String value = option.getValue();
      optionList.add(new ChannelModels.TypedValue2(optionType, value));
    }
    return new SubscriptionChannelInfo(channelId, name, address, active, type, typeList, language, optionList);
  }

  public static void applyNotifyOptions(AbstractMonitorSubscription options, HCISubscrHysteresisCon hysteresis)
  {
    // Missing values fall back to 20, 5 and -1.
    options.setNotifyLeadTime(hysteresis.getNotificationStart() != null ? hysteresis.getNotificationStart().intValue() : 20);
    options.setNotifyInitialDelay(hysteresis.getMinDeviationInterval() != null ? hysteresis.getMinDeviationInterval().intValue() : 5);
    options.setNotifyDepartureWithoutRTMin(hysteresis.getNotifyDepartureWithoutRT() != null
        ? hysteresis.getNotifyDepartureWithoutRT().intValue() : -1);
  }

  /**
   * Each character of selectedDays is one day counted from the begin date, and '1' marks a
   * selected day. The weekday index is (day + offset) % 7. For example, with offset 3 and
   * "10000001", days 0 and 7 both map to index 3, so only index 3 is true. A null string gives all
   * false.
   */
  public static boolean[] getDuplicateWeekdays(HCISubscrDays days)
  {
    int[] counts = new int[7];
    int offset = HciUtils.parseDate(days.getBeginDate()).getDaysSince1979() % 7;
    String selectedDays = days.getSelectedDays();
    for (int day = 0; day < (selectedDays != null ? selectedDays.length() : 0); day++)
    {
      int weekday = (day + offset) % 7;
      if (selectedDays.charAt(day) == '1')
        counts[weekday]++;
    }
    boolean[] duplicates = { false, false, false, false, false, false, false };
    for (int weekday = 0; weekday < 7; weekday++)
    {
      if (counts[weekday] > 1)
        duplicates[weekday] = true;
    }
    return duplicates;
  }

  /**
   * Joins the enum names with commas and no spaces, and returns "" for an empty list.
   */
  public static String monitorFlagsToString(List flagList)
  {
    StringBuilder builder = new StringBuilder();
    Iterator iterator = flagList.iterator();
    while (iterator.hasNext())
    {
      HCISubscrMonitorFlags flags = (HCISubscrMonitorFlags)iterator.next();
      if (builder.length() == 0)
        builder.append(flags.name());
      else
        builder.append(",").append(flags.name());
    }
    return builder.toString();
  }

  /**
   * Always throws. NO_SUCH_CHANNEL gives -10, NO_SUCH_USER gives -9, and anything else gives -2
   * with the caller's message.
   */
  public static void throwForStatus(HCISubscrResultStatus status, String message)
    throws StatusException
  {
    int code = -2;
    String text = message;
    if (status.getExternalError() == HCISubscrError.NO_SUCH_CHANNEL)
    {
      code = -10;
      text = "No such channel";
    }
    else if (status.getExternalError() == HCISubscrError.NO_SUCH_USER)
    {
      code = -9;
      text = "No such user";
    }
    throw new StatusException(code, text);
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked, so the throwable leaves unchanged. The RuntimeException return
    // type lets callers write "throw sneakyThrow(...)" as the final statement.
    throw (T) thrown;
  }
}
