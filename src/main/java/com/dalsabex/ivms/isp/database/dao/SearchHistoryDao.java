/*
 * Keeps recent search keywords in SearchHistoryTable, with the newest entry holding the highest
 * id. add removes any earlier row for the same keyword and inserts it again with max(id) + 1.
 * getHistoryList reads the rows by descending id, capped at a given count, three when no count is
 * given.
 */
package com.dalsabex.ivms.isp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsabex.ivms.isp.data.SearchHistory;
import com.dalsabex.ivms.isp.database.DatabaseManager;
import com.dalsabex.ivms.isp.storage.SearchHistoryTable;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDao {

    /**
     * The cast throws ClassCastException if DatabaseManager returns a table of another type.
     */
    private static SearchHistoryTable getHistoryTable() {
        return (SearchHistoryTable) DatabaseManager.getIns().getTableHistory();
    }

    public static void add(SearchHistory searchHistory) {
        SearchHistoryTable table = getHistoryTable();

        // A repeated keyword moves to the top: its old row goes, and ids grow with each add
        // (id is no rowid alias, so it is given here), as getHistoryList orders by id.
        DatabaseManager.getIns().delete(table, "keyword=?", new String[]{searchHistory.getKeyword()});
        Cursor cursor = DatabaseManager.getIns().rawQuery("select max(id) from " + table.tableName(), null);
        // With ids 1 to 5 present the new id is 6; on an empty table max(id) is NULL, which getInt
        // reads as 0, so the first id is 1.
        int id = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();

        ContentValues contentValues = new ContentValues();

        contentValues.put("id", id);
        contentValues.put("keyword", searchHistory.getKeyword());
        DatabaseManager.getIns().add(table, contentValues);
    }

    /**
     * Removes every stored keyword.
     */
    public static void deleteAll() {
        SearchHistoryTable table = getHistoryTable();
        DatabaseManager.getIns().delete(table, null, null);
    }

    public static List<SearchHistory> getHistoryList() {
        final int size = 3;
        return getHistoryList(size);
    }

    public static List<SearchHistory> getHistoryList(int size) {
        List<SearchHistory> list = null;
        final SearchHistoryTable table = getHistoryTable();

        Cursor cursor = null;
        // size is appended as the LIMIT, so 3 gives the three newest keywords, 0 gives none, and
        // in SQLite a negative limit means no limit.
        cursor = DatabaseManager.getIns().rawQuery("select * from " + table.tableName() + " order by  id desc limit " + size, null);

        if (cursor != null) {
            list = new ArrayList<>();

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));

                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setId(id);
                searchHistory.setKeyword(keyword);
                list.add(searchHistory);
                cursor.moveToNext();
            }
            cursor.close();
            cursor = null;
        }

        // null is returned only when rawQuery gave no cursor; an empty table gives an empty list.
        return list;
    }
}
