/*
 * Defines the search_history table, one required keyword per row, keyed by an id column that is
 * declared without autoincrement, unlike the route and draft tables.
 */
package com.dalsabex.ivms.isp.storage;

public class SearchHistoryTable extends BaseTableSchema {
    public SearchHistoryTable() {
    }

    public String sqlClause4CreateTable() {
        StringBuffer sql = new StringBuffer()
                .append("create table if not exists ")
                .append("search_history")
                .append("(")
                .append("id int(6) primary key,")
                .append("keyword varchar(256) not null")
                .append(")");
        return sql.toString();
    }

    public String tableName() {
        return "search_history";
    }
}
