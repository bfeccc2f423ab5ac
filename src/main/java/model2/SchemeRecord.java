/*
 * Holds one scheme entry, built either empty through the no-argument constructor and setters or
 * from a ByteReader. The reading constructor takes kind, name, code and rank in a fixed field
 * order and skips one short before kind and one int after rank.
 */
package model2;

import app.codec.ByteReader;

public class SchemeRecord {

    public static String label = "";
    public static int count;
    private short kind;
    private String name;
    private String code;
    private int rank;
    private int pageSize;

    public SchemeRecord() {}

    public String getName() {
        return name;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRank() {
        return rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public SchemeRecord(ByteReader in) {
        in.readShort();
        this.kind = in.readShort();
        this.name = in.readPrefixedString();
        this.code = in.readPrefixedString();
        this.rank = in.readInt();
        in.readInt();
        // pageSize is not part of the read data; every record built from a reader starts with 50.
        pageSize = 50;
    }

}
