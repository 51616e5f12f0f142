/*
 * Room shared statement that updates one RSS item's image data, selected by id; the image is bound
 * first and the id second.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class RssImageUpdateStatement extends SharedSQLiteStatement {
  public RssImageUpdateStatement(RssDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE item SET image_data = ? WHERE id = ?";
  }
}
