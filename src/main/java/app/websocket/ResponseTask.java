/*
 * Decodes one binary payload off the main thread: doInBackground calls processResponse.
 * processResponse strips a two-byte header with copyFrom, decrypts when that header is 0x00 0x01,
 * then reads a short response type with ByteReader and branches on it. Type 1 with code 100 fires
 * the AckListener. Order types 6001 to 6004 fill an OrderAckModel and hand it to
 * NotificationHelper. Market status and price types are only logged, and the remaining types are
 * read and discarded.
 */
package app.websocket;

import android.content.Context;
import android.os.AsyncTask;

import app.codec.ByteReader;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;
import app.util2.ContextHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import orders.NotificationHelper;
import orders.OrderAckModel;

public class ResponseTask extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so a pending task does not keep the Context alive; get() can return null by the
     * time the payload is processed, and that value is passed on as it is.
     */
    private final WeakReference<Context> contextRef;
    private final ByteBuffer data;
    /**
     * Optional; it is invoked only for response type 1 with code 100, and a null callback is
     * skipped.
     */
    private AckListener callback;

    ResponseTask(Context context, ByteBuffer data, AckListener callback) {
        contextRef = new WeakReference<Context>(context);
        this.data = data;
        this.callback = callback;
    }

    /**
     * Called on the background thread that runs processResponse, when the server acknowledges with
     * type 1 and code 100.
     */
    public interface AckListener {
        void onAck();
    }

    /**
     * Fields must be read in exactly the order they appear in the payload, since each read
     * advances the reader. Bare readLong(), readInt() and readPrefixedString() calls exist only to
     * step past fields that are not kept. Any exception, such as from a short buffer or a failed
     * decryption, is caught and logged, so a malformed payload is dropped without notifying
     * anyone.
     */
    private void processResponse() {
        if (data != null) {
            try {
                // Skips the two header bytes: for a 10-byte payload the copy holds bytes 2 to 9 in
                // an 8-byte buffer.
                ByteBuffer byteBuffer = copyFrom(data, 2);
                byte[] response = byteBuffer.array();

                // a 0x00 0x01 header marks a payload that has to be decrypted first
                if (data.array()[0] == 0 && data.array()[1] == 1) {
                    // The decrypted bytes replace the copied plain bytes as the input for
                    // ByteReader.
                    response = AesGcmCipher.decryptBytes(byteBuffer.array());
                }

                ByteReader reader = new ByteReader(response);
                // This short selects the layout of the rest of the payload; a type that matches no
                // case leaves the payload only logged as received.
                short respType = reader.readShort();

                short errCode;
                OrderAckModel orderAckModel = new OrderAckModel();

                ContextHelper.log(contextRef.get(), "Response Received - ACTION - " + String.valueOf(respType));
                switch (respType) {

                    case 1:
                        errCode = reader.readShort();
                        String errMsg = reader.readPrefixedString();

                        // Only code 100 counts as an acknowledgement; for other codes the message
                        // is read and nothing else happens.
                        if (errCode == 100) {
                            if (callback != null) {
                                callback.onAck();
                            }
                        }

                        break;

                    // Types 3 and 4 share one layout, a code followed by a message, and both
                    // values are read and discarded.
                    case 3:
                    case 4:

                        errCode = reader.readShort();
                        errMsg = reader.readPrefixedString();

                        break;

                    case 3001:
                        //Market Status
                        errCode = reader.readShort();

                        short sExchange = reader.readShort();
                        short mktStatus = reader.readShort();

                        LogHelper.logError("WebSocket", "Market Status : errorCode - " + errCode
                                + " exchange - " + sExchange + " mktStatus - " + mktStatus);

                        break;

                    case 3030:
                        //LTP
                        errCode = reader.readShort();
                        sExchange = reader.readShort();
                        int scripCode = reader.readInt();
                        long ltt = reader.readLong();

                        // The readInt() inside this concatenation runs after ltt was read, so it
                        // takes the int that follows the long in the payload.
                        LogHelper.logError("WebSocket", "ltp : errorCode - " + errCode
                                + " exchange - " + sExchange + " scripCode - " + scripCode
                                + " ltp - " + reader.readInt() + " ltt - " + ltt);

                        break;

                    case 5:
                        errCode = reader.readShort();

                        break;

                    // Prices arrive as ints in hundredths: an order price of 12345 becomes 123.45,
                    // formatted to two decimals. The trade price, by contrast, is stored on the
                    // model without scaling.
                    case 6001:
                        errCode = reader.readShort();

                        orderAckModel.setExchange(reader.readPrefixedString());

                        reader.readLong();

                        int sVersion = reader.readInt();
                        orderAckModel.setExchAckCode(reader.readInt());
                        orderAckModel.setSkOrderId(reader.readPrefixedString());
                        reader.readPrefixedString();
                        reader.readPrefixedString();

                        orderAckModel.setScripSymbol(reader.readPrefixedString());

                        orderAckModel.setBuySell(reader.readInt());
                        orderAckModel.setOrderQty(String.valueOf(reader.readLong()));
                        long diseclosedQty = reader.readLong();
                        long tradedQty = reader.readLong();

                        long remQty = reader.readLong();
                        long multiplier = reader.readLong();

                        float oPrice = reader.readInt() / 100f;
                        orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice, 2));
                        float triggerPrice = reader.readInt() / 100f;

                        // Not divided by 100 here; it is scaled only in the fallback below, when
                        // it fills in a missing order price.
                        float tradePrice = reader.readInt();
                        orderAckModel.setTradePrice(tradePrice);
                        reader.readInt();

                        orderAckModel.setExDateTime(reader.readLong());
                        reader.readPrefixedString();
                        String custClient = reader.readPrefixedString();
                        orderAckModel.setErrMsg(reader.readPrefixedString());

                        int marketLot = reader.readInt();
                        int decimalLocator = reader.readInt();
                        int ssboe = reader.readInt();
                        int usersessionId = reader.readInt();
                        reader.readInt();

                        orderAckModel.setOrderType(reader.readPrefixedString());
                        String instrumentName = reader.readPrefixedString();

                        // no order price sent: show the trade price instead
                        if (oPrice == 0 && tradePrice != 0) {
                            // Example: an oPrice of 0 and a tradePrice of 2550 give 25.5, which is
                            // shown with two decimals.
                            oPrice = tradePrice / 100f;
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice, 2));
                        }

                        orderAckModel.toString();
                        // For this type the scrip symbol is passed as the third argument, whereas
                        // types 6002 to 6004 pass the token.
                        NotificationHelper.notifyOrderUpdate(contextRef.get(), orderAckModel, orderAckModel.getScripSymbol());

                        break;

                    // Unlike 6001, this layout puts the error message straight after the order id
                    // and carries token, expiry, strike and option type before the side. Types
                    // 6002 and 6003 read identical fields. 6004 matches them up to the long after
                    // the client string and then differs only in its tail.
                    case 6002:

                        errCode = reader.readShort();

                        orderAckModel.setExchange(reader.readPrefixedString());

                        reader.readLong();

                        orderAckModel.setExchAckCode(reader.readInt());
                        orderAckModel.setSkOrderId(reader.readPrefixedString());
                        orderAckModel.setErrMsg(reader.readPrefixedString());
                        reader.readPrefixedString();
                        reader.readPrefixedString();
                        reader.readLong();

                        orderAckModel.setSkToken(String.valueOf(reader.readInt()));
                        reader.readPrefixedString();
                        orderAckModel.setScripSymbol(reader.readPrefixedString());
                        orderAckModel.setExpiryDate(reader.readLong());
                        orderAckModel.setStrikePrice(reader.readInt());
                        orderAckModel.setOptionType(reader.readPrefixedString());

                        orderAckModel.setBuySell(reader.readInt());
                        orderAckModel.setOrderQty(String.valueOf(reader.readLong()));

                        oPrice = reader.readInt();
                        // Exchanges RN and RM send prices in ten-thousandths and keep four
                        // decimals, so 1234567 becomes 123.4567. All other exchanges use
                        // hundredths, so 12345 becomes 123.45.
                        if (orderAckModel.getExchange().equalsIgnoreCase("RN") || orderAckModel.getExchange().equalsIgnoreCase("RM")) {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 10000f, 4));
                        } else {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 100f, 2));
                        }

                        // The multiplier is read as an int here but as a long in 6001; the width
                        // must match the payload or every later field shifts.
                        multiplier = reader.readInt();
                        reader.readPrefixedString();
                        orderAckModel.setExDateTime(reader.readLong());
                        custClient = reader.readPrefixedString();
                        reader.readLong();
                        reader.readPrefixedString();
                        reader.readLong();
                        decimalLocator = reader.readInt();
                        usersessionId = reader.readInt();
                        reader.readPrefixedString();

                        orderAckModel.toString();
                        NotificationHelper.notifyOrderUpdate(contextRef.get(), orderAckModel, orderAckModel.getSkToken());

                        break;

                    // Same field order and scaling as 6002.
                    case 6003:

                        errCode = reader.readShort();

                        orderAckModel.setExchange(reader.readPrefixedString());

                        reader.readLong();

                        orderAckModel.setExchAckCode(reader.readInt());
                        orderAckModel.setSkOrderId(reader.readPrefixedString());
                        orderAckModel.setErrMsg(reader.readPrefixedString());
                        reader.readPrefixedString();
                        reader.readPrefixedString();
                        reader.readLong();

                        orderAckModel.setSkToken(String.valueOf(reader.readInt()));
                        reader.readPrefixedString();
                        orderAckModel.setScripSymbol(reader.readPrefixedString());
                        orderAckModel.setExpiryDate(reader.readLong());
                        orderAckModel.setStrikePrice(reader.readInt());
                        orderAckModel.setOptionType(reader.readPrefixedString());

                        orderAckModel.setBuySell(reader.readInt());
                        orderAckModel.setOrderQty(String.valueOf(reader.readLong()));

                        oPrice = reader.readInt();
                        if (orderAckModel.getExchange().equalsIgnoreCase("RN") || orderAckModel.getExchange().equalsIgnoreCase("RM")) {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 10000f, 4));
                        } else {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 100f, 2));
                        }

                        multiplier = reader.readInt();
                        reader.readPrefixedString();
                        orderAckModel.setExDateTime(reader.readLong());
                        custClient = reader.readPrefixedString();
                        reader.readLong();
                        reader.readPrefixedString();
                        reader.readLong();
                        decimalLocator = reader.readInt();
                        usersessionId = reader.readInt();
                        reader.readPrefixedString();

                        orderAckModel.toString();
                        NotificationHelper.notifyOrderUpdate(contextRef.get(), orderAckModel, orderAckModel.getSkToken());

                        break;

                    // Same fields as 6002 up to the long that follows the client string; only the
                    // tail differs.
                    case 6004:

                        errCode = reader.readShort();

                        orderAckModel.setExchange(reader.readPrefixedString());

                        reader.readLong();

                        orderAckModel.setExchAckCode(reader.readInt());
                        orderAckModel.setSkOrderId(reader.readPrefixedString());
                        orderAckModel.setErrMsg(reader.readPrefixedString());
                        reader.readPrefixedString();
                        reader.readPrefixedString();
                        reader.readLong();

                        orderAckModel.setSkToken(String.valueOf(reader.readInt()));
                        reader.readPrefixedString();
                        orderAckModel.setScripSymbol(reader.readPrefixedString());
                        orderAckModel.setExpiryDate(reader.readLong());
                        orderAckModel.setStrikePrice(reader.readInt());
                        orderAckModel.setOptionType(reader.readPrefixedString());

                        orderAckModel.setBuySell(reader.readInt());
                        orderAckModel.setOrderQty(String.valueOf(reader.readLong()));

                        oPrice = reader.readInt();
                        if (orderAckModel.getExchange().equalsIgnoreCase("RN") || orderAckModel.getExchange().equalsIgnoreCase("RM")) {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 10000f, 4));
                        } else {
                            orderAckModel.setOrderPrice(ViewUtils2.formatFloat(oPrice / 100f, 2));
                        }

                        multiplier = reader.readInt();
                        reader.readPrefixedString();
                        orderAckModel.setExDateTime(reader.readLong());
                        custClient = reader.readPrefixedString();
                        reader.readLong();
                        reader.readPrefixedString();
                        reader.readLong();
                        // Seven ints and three strings are stepped over to consume the rest of the
                        // payload; none of them reach the model.
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readPrefixedString();
                        reader.readPrefixedString();
                        reader.readPrefixedString();

                        orderAckModel.toString();
                        NotificationHelper.notifyOrderUpdate(contextRef.get(), orderAckModel, orderAckModel.getSkToken());

                        break;

                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... v) {
        // All decoding and notification happen here, on the executor the task was submitted to;
        // onPostExecute adds no work on the main thread.
        processResponse();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

    }

    /**
     * Copies bytes from offset up to src.limit() into a new buffer sized capacity minus offset.
     * Absolute get and put are used, so neither buffer's position moves. If offset exceeds the
     * capacity, allocation fails, and a zero-filled 2-byte buffer is returned after logging.
     */
    public ByteBuffer copyFrom(ByteBuffer src, int offset) {
        try {
            ByteBuffer dst = ByteBuffer.allocate(src.capacity() - offset);
            for (int i = 0, j = offset; j < src.limit(); i++, j++) {
                dst.put(i, src.get(j));
            }
            return dst;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return ByteBuffer.allocate(2);
        }
    }

}
