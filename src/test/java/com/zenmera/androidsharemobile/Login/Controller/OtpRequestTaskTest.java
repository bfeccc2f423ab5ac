package com.zenmera.androidsharemobile.Login.Controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guest OTP replies: STATUS and MSG from the resData payload; transport sentinels give null. */
@RunWith(RobolectricTestRunner.class)
public class OtpRequestTaskTest {

    static String reply(String text) {
        byte[] s = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(6 + s.length).putInt(0).putShort((short) s.length).put(s);
        return "{\"resData\":\"" + Base64.encodeToString(b.array(), Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void readsStatusAndMessageInAnyOrder() {
        assertArrayEquals(new String[]{"1", "OTP sent"}, OtpRequestTask.parseReply(reply("MSG=OTP sent|STATUS=1")));
        assertArrayEquals(new String[]{"-1", "Invalid OTP=x"}, OtpRequestTask.parseReply(reply("STATUS=-1|MSG=Invalid OTP=x|X")));
    }

    @Test
    public void noUsableReplyIsNull() {
        assertNull(OtpRequestTask.parseReply(""));
        assertNull(OtpRequestTask.parseReply("connection_timeout"));
        assertNull(OtpRequestTask.parseReply("not json"));
    }
}
