/*
 * Stores and queries ShortcutCandidate rows through Room, synchronously on the calling thread.
 * Writes run inside explicit transactions, so a throw before setTransactionSuccessful makes
 * endTransaction roll back. Reads take a pooled RoomSQLiteQuery, walk a Cursor and map each row
 * into a ShortcutCandidate with the same column-by-column steps. Two precompiled statements are
 * shared across calls and are acquired and released around each use. Queries taking a string list
 * build their SQL at call time with one placeholder per element. The type column passes through
 * ShortcutTypeConverter and lastUsage through StringConverters.dateFromTimestamp.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.AppDatabase;
import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.ArrayList;
import java.util.Date;

public final class ShortcutCandidateDaoImpl implements ShortcutStore {
  /**
   * Owns every transaction, compiled statement and query issued here.
   */
  public final RoomDatabase database;

  /**
   * Writes the varargs batch passed to add.
   */
  public final ShortcutCandidateInsertionAdapter insertAdapter;

  /**
   * Shared statement with two bind slots, the type string then the systemId, used by remove; it is
   * acquired at the start of each call and released in its finally block.
   */
  public final ShortcutCandidateDeleteStatement keyDeleteStatement;

  /**
   * Shared statement with one bind slot, the type string, run by getCount.
   */
  public final ShortcutCandidateDeleteStatement2 typeDeleteStatement;

  /**
   * All three helpers are built on the same database, so they share its connection and transaction
   * state.
   */
  public ShortcutCandidateDaoImpl(AppDatabase database) {
    this.database = database;
    this.insertAdapter = new ShortcutCandidateInsertionAdapter(database);
    this.keyDeleteStatement = new ShortcutCandidateDeleteStatement(database);
    this.typeDeleteStatement = new ShortcutCandidateDeleteStatement2(database);
  }

  @Override
  public void add(final ShortcutCandidate... candidates) {
    // Room's check that this is not called inside a suspending transaction; it runs before any
    // transaction is opened.
    this.database.assertNotSuspendingTransaction();
    // The transaction makes the whole varargs batch atomic: if insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls every row back.
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(candidates);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void remove(final ShortcutType type, final String systemId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.keyDeleteStatement.acquire();
    int _argIndex = 1;
    // A null converter result is bound as SQL NULL instead of being passed to bindString.
    final String _tmp = ShortcutTypeConverter.enumToString(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // Slot 2 takes the systemId; slot order must follow the placeholder order in the statement's
    // SQL.
    _argIndex = 2;
    if (systemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, systemId);
    }
    // Arguments are bound before the transaction opens, and the statement executes inside it, so
    // the change commits only after setTransactionSuccessful.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction inside finally, so the shared statement goes back to its
      // holder even when the delete throws.
      this.keyDeleteStatement.release(_stmt);
    }
  }

  /**
   * Reads every candidate whose systemId appears in the list and changes nothing; row order is
   * whatever SQLite returns. For ["a","b"] the SQL ends in IN (?,?), with "a" bound at index 1 and
   * "b" at index 2.
   */
  @Override
  public ArrayList<ShortcutCandidate> merge(final ArrayList<String> unknownSystems) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ShortcutCandidate WHERE systemId IN (");
    // An empty list yields IN (), which SQLite accepts as matching no row, so an empty result
    // comes back.
    final int _inputSize = unknownSystems.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query is sized to exactly one argument per list element.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indices are 1-based and follow list order, matching the placeholders appended above.
    for (String _item : unknownSystems) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in the finally block, even if mapping a
    // row throws.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column indices are resolved once by name before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "registered");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfLastUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsage");
      // Presized from the cursor's row count.
      final ArrayList<ShortcutCandidate> _result = new ArrayList<ShortcutCandidate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpSystemId;
        if (_cursor.isNull(_cursorIndexOfSystemId)) {
          _tmpSystemId = null;
        } else {
          _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        }
        final ShortcutType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = ShortcutTypeConverter.stringToEnum(_tmp);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        // Only systemId, type and key go through the constructor; the remaining columns are
        // applied with setters.
        final ShortcutCandidate _candidate = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        }
        _candidate.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmpRegisteredValue;
        _tmpRegisteredValue = _cursor.getInt(_cursorIndexOfRegistered);
        // Stored as an integer; any nonzero value reads as true.
        _tmpRegistered = _tmpRegisteredValue != 0;
        _candidate.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _candidate.setPriority(_tmpPriority);
        final Date _tmpLastUsage;
        final Long _tmpLastUsageMillis;
        // lastUsage is nullable and holds epoch milliseconds, which is how removeAll and getAll
        // compare it against seconds times 1000.
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmpLastUsageMillis = null;
        } else {
          _tmpLastUsageMillis = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _tmpLastUsage = StringConverters.dateFromTimestamp(_tmpLastUsageMillis);
        _candidate.setLastUsage(_tmpLastUsage);
        _result.add(_candidate);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the type string into the shared typeDeleteStatement, executes it inside a transaction
   * and returns the number of rows changed as reported by executeUpdateDelete; no SELECT is run.
   */
  @Override
  public int getCount(final ShortcutType type) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.typeDeleteStatement.acquire();
    int _argIndex = 1;
    final String _tmp = ShortcutTypeConverter.enumToString(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    this.database.beginTransaction();
    try {
      // The count is taken before setTransactionSuccessful, and returning from try still runs
      // finally, which ends the transaction and releases the statement.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.typeDeleteStatement.release(_stmt);
    }
  }

  /**
   * Deletes rows last used more than 60 days ago whose systemId is not in the list, so listed
   * systems keep their candidates at any age.
   */
  @Override
  public void removeAll(final ArrayList<String> unknownSystems) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // strftime yields seconds, so the product with 1000 matches millisecond lastUsage. At now =
    // 10,000,000 s the cutoff is (10,000,000 − 5,184,000) × 1000 = 4,816,000,000 ms. A row with
    // NULL lastUsage fails the comparison and is kept.
    _stringBuilder.append("DELETE FROM ShortcutCandidate WHERE lastUsage <   strftime('%s', 'now', '-60 days') * 1000 AND systemId NOT IN (");
    // With an empty list NOT IN () holds for every row, so only the age test decides.
    StringUtil.appendPlaceholders(_stringBuilder, unknownSystems.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call instead of pooled, because the placeholder count changes with the list
    // size.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : unknownSystems) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * The second argument is matched against the key column, not systemId; the result is the first
   * matching row, or null when none matches.
   */
  @Override
  public ShortcutCandidate findShortcut(final ShortcutType type, final String systemId) {
    final String _sql = "SELECT * FROM ShortcutCandidate WHERE type = ? AND `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = ShortcutTypeConverter.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindString(_argIndex, systemId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "registered");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfLastUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsage");
      final ShortcutCandidate _result;
      // Only the first row is mapped, and further matches are ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpSystemId;
        if (_cursor.isNull(_cursorIndexOfSystemId)) {
          _tmpSystemId = null;
        } else {
          _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        }
        final ShortcutType _tmpType;
        final String _tmpTypeName;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpTypeName = null;
        } else {
          _tmpTypeName = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = ShortcutTypeConverter.stringToEnum(_tmpTypeName);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        }
        _result.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmpRegisteredValue;
        _tmpRegisteredValue = _cursor.getInt(_cursorIndexOfRegistered);
        _tmpRegistered = _tmpRegisteredValue != 0;
        _result.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final Date _tmpLastUsage;
        final Long _tmpLastUsageMillis;
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmpLastUsageMillis = null;
        } else {
          _tmpLastUsageMillis = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _tmpLastUsage = StringConverters.dateFromTimestamp(_tmpLastUsageMillis);
        _result.setLastUsage(_tmpLastUsage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most four candidates, ranked by a score that decays with age since last use and
   * favours registered rows.
   */
  @Override
  public ArrayList<ShortcutCandidate> getAll() {
    // The score is priority × (1 − (d/33)²) + registered × 50, where d is the days since
    // lastUsage: now in seconds minus lastUsage/1000, divided by 86,400. Priority 10 used today
    // scores 10, used 16.5 days ago 10 × 0.75 = 7.5, and used 33 days ago 0; older rows go
    // negative. Registered rows add 50. A NULL lastUsage gives a NULL score, which SQLite sorts
    // last under DESC.
    final String _sql = "SELECT * FROM ShortcutCandidate ORDER BY priority * (-((1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60)) * (1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60))) + 1) + registered * 50 DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "registered");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfLastUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsage");
      final ArrayList<ShortcutCandidate> _result = new ArrayList<ShortcutCandidate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpSystemId;
        if (_cursor.isNull(_cursorIndexOfSystemId)) {
          _tmpSystemId = null;
        } else {
          _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        }
        final ShortcutType _tmpType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = ShortcutTypeConverter.stringToEnum(_tmp);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final ShortcutCandidate _item = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        }
        _item.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmpRegisteredValue;
        _tmpRegisteredValue = _cursor.getInt(_cursorIndexOfRegistered);
        _tmpRegistered = _tmpRegisteredValue != 0;
        _item.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final Date _tmpLastUsage;
        final Long _tmpLastUsageMillis;
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmpLastUsageMillis = null;
        } else {
          _tmpLastUsageMillis = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _tmpLastUsage = StringConverters.dateFromTimestamp(_tmpLastUsageMillis);
        _item.setLastUsage(_tmpLastUsage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rewrites registered on every row, since there is no WHERE clause.
   */
  @Override
  public void setAll(final ArrayList<String> activeSystemIds) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN test evaluates to 1 or 0. For ["a"], row "a" gets 1 and row "b" gets 0; an empty list
    // sets 0 everywhere, and a NULL systemId stores NULL.
    _stringBuilder.append("UPDATE ShortcutCandidate SET registered = `systemId` IN (");
    StringUtil.appendPlaceholders(_stringBuilder, activeSystemIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call because the placeholder count follows the list size.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : activeSystemIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
