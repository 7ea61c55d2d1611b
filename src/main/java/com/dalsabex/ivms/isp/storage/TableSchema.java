/*
 * Contract for a table's name and its create and drop SQL statements.
 */
package com.dalsabex.ivms.isp.storage;

public interface TableSchema {
    public String sqlClause4CreateTable();

    public String sqlClause4DropTable();

    public String tableName();
}
