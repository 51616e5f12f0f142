/*
 * Push call that subscribes a user to an RSS feed on the HCI server. run looks up the user's
 * stored push channel and builds one SUBSCR_CREATE frame carrying the user id, the RSS address and
 * that channel. It sends the frame inside a base request over the given connection and returns the
 * subscription id read from the result. onRetry does nothing.
 */
package app.core;

import android.content.Context;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrRSS;

import java.util.ArrayList;
import java.util.LinkedList;

public final class RssSubscribeTask
	implements PushManager.PushCall
{

	public final Context context;
	public final Configurable connection;
	public final String rssAddress;
	public final String userId;

	public RssSubscribeTask(Context context, HttpRequestTask httprequesttask, String userId, String rssAddress)
	{
		super();
		this.userId = userId;
		this.context = context;
		this.rssAddress = rssAddress;
		connection = httprequesttask;
	}

	@Override
	public final java.lang.Object run()
	{
		// The push channel is loaded before anything is built; its id is the only channel the
		// subscription lists.
		String channelId = ChannelDatabase.loadPushChannel(userId).getId();
		SubscriptionRequestBuilder requestBuilder = HciConfigFactory.createDpAccess(context);
		LinkedList<HCIServiceRequestFrame> linkedlist = new LinkedList<>();
		HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
		frame.setCfg(HciRequestFactory.createRequestConfig());
		frame.setMeth(HCIServiceMethod.SUBSCR_CREATE);
		HCIServiceRequest_SubscrCreate hciservicerequest_subscrcreate = new HCIServiceRequest_SubscrCreate();
		hciservicerequest_subscrcreate.setUserId(userId);
		HCISubscrRSS rss = new HCISubscrRSS();
		rss.setRssAddress(rssAddress);
		hciservicerequest_subscrcreate.setRssSubscr(rss);

		ArrayList<HCISubscrChannel> arraylist1 = new ArrayList<>();
		HCISubscrChannel hcisubscrchannel = new HCISubscrChannel();
		hcisubscrchannel.setChannelId(channelId);
		arraylist1.add(hcisubscrchannel);

		hciservicerequest_subscrcreate.setChannels(arraylist1);
		frame.setReq(hciservicerequest_subscrcreate);
		// The frame id is the string "0", and this is the only frame in the list.
		frame.setId((new StringBuilder()).append("").append(0).toString());
		linkedlist.add(frame);

		HCIRequest request = requestBuilder.createBaseRequest();
		request.setSvcReqL(linkedlist);
		HciClient linedetailrequest = new HciClient(context);
		// The request is sent directly on the calling thread, and the created subscription id from
		// the result is returned.
		HCIResult result = linedetailrequest.sendRequest(connection, request);
		return SubscrResults.getCreatedSubscrId(result);
	}

	@Override
	public final void onRetry()
	{
	}
}
