/*
 * Shows or hides a header view from the current session and connection, picking the header text
 * and filling in a date and time line. updateSotHeader must run again after connection, session or
 * view change, because nothing else refreshes the view.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;

public class SotHeaderController
{
  public ConnectionRequestParams connection;
  public ResultItem session;
  public View view;

  public SotHeaderController(View view)
  {
    this.view = view;
  }

  public final void updateSotHeader()
  {
    if (this.view == null)
      return;
    // When a session with tariff info exists, connection is dereferenced, so it must be non-null
    // then.
    if ((this.session == null) || (this.session.getTariffInfo() == null) || ((!this.connection.isSotRequest()) && (this.connection.getJourney() == null)))
    {
      this.view.setVisibility(View.GONE);
      return;
    }
    this.view.setVisibility(View.VISIBLE);
    TextView headerView = (TextView)this.view.findViewById(R.id.sot_header);
    if (headerView != null)
    {
      // An on-train journey takes priority, then a user profile; otherwise the live text is shown.
      if (this.connection.getJourney() != null)
        headerView.setText(R.string.haf_sot_header_ontrain);
      else if (this.session.getUserProfile() != null)
        headerView.setText(R.string.haf_sot_header_realtime);
      else
        headerView.setText(R.string.haf_sot_header_live);
    }
    if (this.session.getTariffInfo() != null)
    {
      TextView dateView = (TextView)this.view.findViewById(R.id.sot_date);
      // Date and time are both formatted from the tariff info and joined with ", ".
      dateView.setText(StringUtils.getNiceDate(this.view.getContext(), this.session.getTariffInfo()) + ", " + StringUtils.getNiceTime(this.view.getContext(), this.session.getTariffInfo()));
    }
    // The position line and bottom divider are always hidden.
    TextView positionView = (TextView)this.view.findViewById(R.id.sot_position);
    if (positionView != null)
      positionView.setVisibility(View.GONE);
    View dividerView = this.view.findViewById(R.id.sot_divi_bot);
    if (dividerView != null)
      dividerView.setVisibility(View.GONE);
  }
}
