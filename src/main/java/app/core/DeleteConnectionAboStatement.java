/*
 * Room shared statement that deletes every row of the connection_abo table. Its query has no
 * placeholders, so nothing is bound before it runs.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteConnectionAboStatement extends SharedSQLiteStatement {

    public DeleteConnectionAboStatement(PushDatabase pushDatabase){
        super(pushDatabase);
    }

    @Override
    public String createQuery(){
        return "DELETE FROM connection_abo";
    }
}
