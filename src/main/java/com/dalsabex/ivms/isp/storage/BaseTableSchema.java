/*
 * Gives every schema a drop statement built from tableName, for example "drop table if exists
 * draft" for DraftTable; subclasses supply the create SQL and the name.
 */
package com.dalsabex.ivms.isp.storage;

public abstract class BaseTableSchema implements TableSchema {
    public BaseTableSchema() {
    }

    @Override
    public abstract String sqlClause4CreateTable();

    @Override
    public String sqlClause4DropTable() {
        return new StringBuffer("drop table if exists ").append(this.tableName()).toString();
    }

    @Override
    public abstract String tableName();
}
