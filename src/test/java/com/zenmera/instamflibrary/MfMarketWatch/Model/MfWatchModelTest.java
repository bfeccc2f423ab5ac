/*
 * Builds a binary reply with DataOutputStream and parses it with the flag string "1011". Each
 * record is a two-byte field written as zero, then three length-prefixed UTF-8 strings. Records
 * are read until the input ends, and an empty input gives an empty list.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

import app.codec.ByteReader;

/** A mutual fund watch list reply: scheme records to the end, with the columns the request asked for. */
public class MfWatchModelTest {

    private static void str(DataOutputStream out, String s) throws IOException {
        // The length counts UTF-8 bytes, not characters.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // writeShort puts the length first, as two big-endian bytes.
        out.writeShort(b.length);
        out.write(b);
    }

    @Test
    public void recordsCarryOnlyTheFlaggedColumns() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String[] row : new String[][]{{"Alpha Fund", "Alpha AMC", "101"}, {"Beta Fund", "Beta AMC", "202"}}) {
            // Each record starts with a two-byte field written as zero.
            out.writeShort(0);
            str(out, row[0]);
            str(out, row[1]);
            str(out, row[2]);
        }
        // With "1011" the parser takes each record's three strings as name, fund house and code,
        // as the assertions below show.
        ArrayList<MfWatchModel> list = new MfWatchModel().parseWatchList(new ByteReader(bytes.toByteArray()), "1011");
        assertEquals(2, list.size());
        assertEquals("Alpha Fund", list.get(0).searchResult.getSchemeName());
        assertEquals("Alpha AMC", list.get(0).searchResult.getFundHouse());
        assertEquals("202", list.get(1).searchResult.getSchemeCode());
        // An empty reply gives no schemes.
        assertEquals(0, new MfWatchModel().parseWatchList(new ByteReader(new byte[0]), "1011").size());
    }
}
