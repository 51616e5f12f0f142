/*
 * Room shared statement that deletes the journey_abo row whose id matches the single placeholder.
 * Bind the id at index 1 before it runs.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class DeleteJourneyAboStatement extends SharedSQLiteStatement {

    public DeleteJourneyAboStatement(PushDatabase pushDatabase){
        super(pushDatabase);
    }

    @Override
    public String createQuery(){
        return "DELETE FROM journey_abo WHERE id = ?";
    }
}
