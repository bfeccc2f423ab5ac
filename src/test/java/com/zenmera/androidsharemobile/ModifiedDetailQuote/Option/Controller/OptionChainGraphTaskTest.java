/*
 * Feeds replies straight into OptionChainGraphTask.onPostExecute, skipping any background step,
 * and records what reaches its callback. reply() builds the binary resData with a big-endian
 * ByteBuffer, Base64-encodes it and wraps it in JSON. The first test checks that the parsed
 * records keep the order written, with their scaled prices. The second test checks that null, an
 * HTML page, the two expiry markers and JSON without resData each end in onError.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;

import app.quote.Holding;
import app.quote.HoldingsResponse;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open-interest chart's data: one record per strike and side, as the OI chart screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class OptionChainGraphTaskTest {

    /**
     * Responses passed to onChainLoaded, in arrival order; the tests read index 0.
     */
    private final List<HoldingsResponse> loaded = new ArrayList<>();
    /**
     * Count of onError calls, so one field can check that all five bad replies failed.
     */
    private int errors;

    /**
     * onPostExecute is called directly, so the string is parsed on the test thread as if it were
     * the downloaded reply.
     */
    private void deliver(String reply) {
        new OptionChainGraphTask(new Activity(), "NIFTYBANK", 11, 0L, new OptionChainGraphTask.OptionChainCallback() {
            @Override public void onChainLoaded(HoldingsResponse response) { loaded.add(response); }
            @Override public void onError() { errors++; }
        }).onPostExecute(reply);
    }

    /**
     * Length-prefixed UTF-8: a two-byte length, then the bytes, so "BANKNIFTY" takes 2 + 9 = 11
     * bytes.
     */
    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.putShort((short) bytes.length).put(bytes);
    }

    /** resData: two unused ints, the record count, each record, then the two totals. */
    private static String reply(long callOi, long putOi) {
        // Each record is 4 + 11 + 4 + 8 + 8 + 4 + 8 + 8 = 55 bytes, so the total is 12 + 110 + 16
        // = 138, well under 512.
        ByteBuffer b = ByteBuffer.allocate(512);
        // The record count 2 must match the loop below, or the parser reads past the records or
        // stops short.
        b.putInt(0).putInt(0).putInt(2);
        long[] ois = {callOi, putOi};
        for (int side = 0; side < 2; side++) {
            b.putInt(0);
            putString(b, "BANKNIFTY");
            b.putInt(side == 0 ? 3 : 4).putLong(ois[side]).putLong(4800000L); // strike 48000.00
            putString(b, "NF");
            // The asserts read 250000000 as 2500, a divisor of 100000, and -1250 as -12.5, a
            // divisor of 100.
            b.putLong(250000000L).putLong(-1250L); // value 2500, change -12.50
        }
        b.putLong(0L).putLong(0L);
        // position() is the 138 bytes written, so only they are encoded; flip() rewinds to 0
        // before get().
        byte[] data = new byte[b.position()];
        b.flip();
        b.get(data);
        // NO_WRAP keeps the Base64 on one line, so no newline lands inside the JSON string.
        return "{\"resData\":\"" + Base64.encodeToString(data, Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void strikesWithTheirOpenInterestAreLoaded() {
        deliver(reply(125000L, 98000L));
        assertEquals(0, errors);
        // The first record is the one written with callOi.
        List<Holding> strikes = loaded.get(0).items;
        assertEquals(2, strikes.size());
        Holding call = strikes.get(0);
        assertEquals("BANKNIFTY", call.symbol);
        assertEquals(125000L, call.quantity);
        assertEquals(48000f, call.price, 0.001f);
        assertEquals(2500f, call.value, 0.001f);
        assertEquals(-12.5f, call.change, 0.001f);
        // The second record carries putOi, so records keep the order written.
        assertEquals(98000L, strikes.get(1).quantity);
    }

    @Test
    public void pagesStatusMarkersAndBadDataAreErrors() {
        deliver(null);
        deliver("<!DOCTYPE html><html></html>");
        deliver("session_expired");
        deliver("aes_expired");
        deliver("{\"other\":1}");
        assertEquals(5, errors);
        assertEquals(0, loaded.size());
    }
}
