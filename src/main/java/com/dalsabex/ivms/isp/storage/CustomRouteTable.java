/*
 * Defines the custom_route table: route_id is an auto-incremented key that custom_route_camera
 * rows reference, and the other columns hold a required route name, a creation time and a city
 * name.
 */
package com.dalsabex.ivms.isp.storage;

public class CustomRouteTable extends BaseTableSchema {
    public CustomRouteTable() {

    }

    @Override
    public String sqlClause4CreateTable() {
        StringBuffer sql = new StringBuffer()
                .append("create table if not exists ")
                .append("custom_route")
                .append("(")
                .append("route_id integer primary key autoincrement,")
                .append("route_name varchar(256) not null,")
                .append("create_time int,").append("city_name varchar(256)").append(")");
        return sql.toString();
    }

    @Override
    public String tableName() {
        return "custom_route";
    }

}
