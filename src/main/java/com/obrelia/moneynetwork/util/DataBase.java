/*
 * Builds SQL text for the error table: the create statement is assembled once in a static block
 * and returned by table name, and drop statements are built for any name.
 */
package com.obrelia.moneynetwork.util;

import com.obrelia.moneynetwork.Constants;

/**
 * This class can used to store constants related to DataBase.
 */
public final class DataBase {

    /**
     * This class holds the table creation and drop statements
     */
    public static final class DDL {

        private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

        /**
         * The UNIQUE pair allows one message for each id and locale, which INSERT OR REPLACE uses
         * to overwrite.
         */
        private static final StringBuilder ERROR_TABLE = new StringBuilder(256);

        static {

            ERROR_TABLE.append("CREATE  TABLE ");
            ERROR_TABLE.append(Constants.DB.ERROR_TABLE_NAME);
            ERROR_TABLE.append("(error_id VARCHAR(5),");
            ERROR_TABLE.append("error_message VARCHAR(10000),");
            ERROR_TABLE.append("error_locale VARCHAR(50), UNIQUE (error_id, error_locale) );");

        }

        /**
         * Appends the name unquoted, so dropTableQuery("T") gives DROP TABLE IF EXISTS T.
         */
        public static String dropTableQuery(String tableName) {
            return DROP_TABLE + tableName;
        }

        /**
         * Any name other than the error table's yields an empty string.
         */
        public static final String getTableCreationQuery(String tableName) {
            String query = new String();

            if (tableName.equals(Constants.DB.ERROR_TABLE_NAME)) {
                query = ERROR_TABLE.toString();
            }
            return query;
        }
    }

}
