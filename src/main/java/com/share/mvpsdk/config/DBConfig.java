/*
 * Shared string constants naming the database and its tables.
 */
package com.share.mvpsdk.config;

public class DBConfig {
    //数据库的名字
    public static final String DB_NAME="db_name_yizhi";
    /**
     * 表名称
     */
    public static final String TABLE_ZHIHU="table_zhihu";           //知乎日报的表名
    public static final String TABLE_GANKIO_DAY="table_gank_io_day";    //Gank.io日报
    public static final String TABLE_GANKIO_CUSTOM="table_gank_io_custom";
    public static final String TABLE_WANGYI = "table_top_news";
    public static final String TABLE_WEIXIN = "table_weixin";
}
