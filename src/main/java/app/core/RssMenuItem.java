/*
 * Presents one RSS channel and its items as an entry in the push list tree. Identity is the
 * channel id, and unread state comes from the unvisited count. The two text lines are the
 * channel's name and description with HTML removed, and the summary combines those lines with the
 * counts. The remaining detail, title and status members return fixed values.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import de.talnolor.android.R;

import java.util.Objects;

public final class RssMenuItem extends PushListItemModel<RssChannelWithItems>
{

	public final Context context;
	public final RssChannelWithItems feed;

	public RssMenuItem(Context context, RssChannelWithItems channelwithitems)
	{
		super(channelwithitems);
		this.context = context;
		feed = channelwithitems;
	}

	@Override
	public final boolean isContentSame(TreeAdapter.Node node)
	{
		boolean flag;
		// Two entries hold the same content only if both show or both hide the unread badge and
		// the base comparison agrees, so a channel going from 3 unvisited items to 0 is redrawn.
		if(node instanceof RssMenuItem)
			flag = Objects.equals(Integer.valueOf(getBadgeRes()), Integer.valueOf(((RssMenuItem)node).getBadgeRes())) && super.isContentSame(node);
		else
			flag = false;
		return flag;
	}

	@Override
	public final boolean isSameItem(TreeAdapter.Node node)
	{
		boolean flag;
		// Matching by channel id lets a reloaded channel object keep its row.
		if(node instanceof RssMenuItem)
			flag = ((RssChannelWithItems)value).getChannel().getId().equals(((RssChannelWithItems)((RssMenuItem)node).value).getChannel().getId());
		else
			flag = false;
		return flag;
	}

	@Override
	public final boolean hasUnread()
	{
		boolean flag;
		if(value.getUnvisitedCount() > 0)
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
	public final Drawable getIcon()
	{
		return feed.getChannel().getIconDrawable(context, R.drawable.haf_menu_rss_inactive);
	}

	@Override
	public final int getStatusRes()
	{
		return 1;
	}

	@Override
	public final int getBadgeRes()
	{
		// 0 means no badge; any unvisited item gives the unread badge.
		return value.getUnvisitedCount() <= 0 ? 0 : R.drawable.haf_ic_push_badge_unread;
	}

	@Override
	public final java.lang.String getAddressLine()
	{
		// Html.fromHtml with flags 0 decodes markup and entities, so "A &amp; B" becomes "A & B".
		return Html.fromHtml(((RssChannelWithItems)value).getChannel().getName(), 0).toString();
	}

	@Override
	public final java.lang.String getSecondaryLine()
	{
		return Html.fromHtml(((RssChannelWithItems)value).getChannel().getDescription(), 0).toString();
	}

	@Override
	public final java.lang.String getSummary()
	{
		// Built from the unvisited count, the total item count and both text lines computed above.
		return PushTextUtils.getPushDescription(context, true, value.getUnvisitedCount(), ((RssChannelWithItems)value).getItems().size(), null, getAddressLine(), getSecondaryLine());
	}

	public final java.lang.String getTimeText()
	{
		return null;
	}

	public final CharSequence getFirstDetail()
	{
		return null;
	}

	public final int getFirstDetailVisibility()
	{
		// 8 is View.GONE, so neither detail row takes space.
		return 8;
	}

	public final CharSequence getSecondDetail()
	{
		return null;
	}

	public final int getSecondDetailVisibility()
	{
		return 8;
	}

	@Override
	public final boolean showsDelete()
	{
		return true;
	}

	@Override
	public final boolean showsAlternatives()
	{
		return false;
	}

	@Override
	public final boolean isConnectionItem()
	{
		return true;
	}

	public final boolean showsPause()
	{
		return false;
	}

	public final boolean showsWarning()
	{
		return false;
	}

	@Override
	public final boolean isClickable()
	{
		return false;
	}

	@Override
	public final int getIconRes()
	{
		return 0;
	}

	@Override
	public final java.lang.String getTitle()
	{
		// The channel is named by the address line; the summary above passes no title either.
		return null;
	}

	@Override
	public final CharSequence getSubtitle()
	{
		return null;
	}

	@Override
	public final int getInfoRes()
	{
		return 0;
	}

	@Override
	public final CharSequence getDescription()
	{
		return null;
	}

	@Override
	public final boolean showsNotice()
	{
		return false;
	}
}
