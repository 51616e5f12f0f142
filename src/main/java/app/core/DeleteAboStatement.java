/*
 * Room shared statement that deletes the connection_abo row whose id is bound as its single
 * parameter.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteAboStatement extends SharedSQLiteStatement {


   public DeleteAboStatement(PushDatabase database) { super(database); }

   @Override
   public final String createQuery() {
      return "DELETE FROM connection_abo WHERE id = ?";
   }
}
