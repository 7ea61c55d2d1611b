/*
 * Defines the custom_route_camera table, whose rows store a camera's name, location, cover, stream
 * and share addresses and counters, each tied through route_id to a custom_route row.
 */
package com.dalsabex.ivms.isp.storage;

public class CustomRouteCameraTable extends BaseTableSchema {

    public CustomRouteCameraTable() {
    }

    @Override
    public String sqlClause4CreateTable() {
        // "if not exists" makes this a no-op once the table exists, so columns added here reach
        // existing databases only after a drop and recreate.
        StringBuffer sql = new StringBuffer()
                .append("create table if not exists ")
                .append("custom_route_camera")
                .append("(")
                .append("id integer primary key ,")
                .append("route_id int(6),")
                .append("camera_id int(6),")
                .append("cameraName varchar(256),")
                .append("region varchar(256),")
                .append("classifys varchar(256),")
                .append("attentionRate int(6),")
                .append("favorite int(6),")
                .append("ezviz_camera_id varchar(256),")
                .append("longitude varchar(256),")
                .append("latitude varchar(256),")
                .append("fornt_cover_url varchar(256),")
                .append("m3u8 varchar(256),")
                .append("shareUrl varchar(256),")
                .append("distance int(6),")
                .append("foreign key(route_id) references custom_route(route_id)")
                .append(")");
        return sql.toString();
    }

    @Override
    public String tableName() {
        // Must match the name literal in the create statement, because the inherited drop clause
        // uses this value.
        return "custom_route_camera";
    }
}
