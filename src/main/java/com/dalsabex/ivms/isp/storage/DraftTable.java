/*
 * Defines the draft table, keyed by an auto-incremented id, with a required login_account on each
 * row plus text, image path, address, coordinate, creation time and city columns; the coordinates
 * are stored as text.
 */
package com.dalsabex.ivms.isp.storage;

public class DraftTable extends BaseTableSchema {
    public DraftTable() {
    }

    public String sqlClause4CreateTable() {
        StringBuffer sql = new StringBuffer()
                .append("create table if not exists ")
                .append("draft")
                .append("(")
                .append("id integer primary key autoincrement,")
                .append("login_account varchar(256) not null,")
                .append("text_desc varchar(256),").append("image_paths varchar(256),")
                .append("address varchar(256),").append("lat varchar(256),")
                .append("lng varchar(256),").append("created_time long,")
                .append("city_name varchar(256)").append(")");
        return sql.toString();
    }

    /**
     * The inherited drop clause uses this name, so keep it equal to the literal in the create
     * statement.
     */
    public String tableName() {
        return "draft";
    }
}
