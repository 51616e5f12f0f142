/*
 * Provides the station board header: its adapter is built from the "StationBoardHeader" message
 * container, and getCount returns the header message layout resource.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;

public final class StationBoardHeaderLayout
  implements LayoutProvider
{
  public final ViewListAdapter adapter;

  public StationBoardHeaderLayout(Context context)
  {
    MessageMappingLoader configStore = MessageMappingLoader.getInstance(context);
    this.adapter = new ViewListAdapter<>(context, configStore.getContainer("StationBoardHeader"), null);
  }

  @Override
  public final int getCount()
  {
    return R.layout.haf_view_stationtable_header_message_view;
  }
}
