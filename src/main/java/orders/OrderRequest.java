/*
 * Builds the JSON payloads WebSocketHandler sends: a login payload, a session payload and an
 * order-acknowledgement subscription. The private constructor leaves the static factories as the
 * only way to create one. Each factory fills payload, logs any JSONException and still returns the
 * request with whatever was added.
 */
package orders;

import app.util.ExceptionLogger;
import app.util.UserSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest {
   /**
    * Only createOrderAckRequest sets channel and subscription, which dispatchRequest routes on;
    * login and session requests keep 0 and null and only their payload is read.
    */
   public int channel;
   public ArrayList<String> scripIds;
   public JSONObject payload;
   public MessageType subscription;
   public ArrayList<String> symbols;

   private OrderRequest() {
   }

   public static OrderRequest createLoginRequest(String imei) {
      OrderRequest request = new OrderRequest();
      JSONObject json = new JSONObject();

      try {
         json.put("loginId", UserSession.getInstance().getLoginId());
         // customerId must be numeric text; Long.parseLong throws NumberFormatException, which the
         // JSONException catch doesn't handle, so it reaches the caller.
         json.put("customerId", Long.parseLong(UserSession.getInstance().getCustomerId()));
         json.put("macAdd", "10.10.10.10");
         json.put("imei", imei);
      } catch (JSONException e) {
         ExceptionLogger.logException(e);
      }

      request.payload = json;
      return request;
   }

   public static OrderRequest createSessionRequest() {
      OrderRequest request = new OrderRequest();
      JSONObject json = new JSONObject();

      try {
         json.put("loginId", UserSession.getInstance().getLoginId());
      } catch (JSONException e) {
         ExceptionLogger.logException(e);
      }

      request.payload = json;
      return request;
   }

   public static OrderRequest createOrderAckRequest() {
      OrderRequest request = new OrderRequest();
      request.subscription = MessageType.orderAck;
      request.channel = 3;
      JSONObject json = new JSONObject();

      try {
         JSONObject customer = new JSONObject();
         customer.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
         // The enum constant's name becomes the JSON key, giving {"orderAck": {"customerId":
         // ...}}.
         json.put(request.subscription.name(), customer);
      } catch (JSONException e) {
         ExceptionLogger.logException(e);
      }

      request.payload = json;
      return request;
   }

   public static enum MessageType {
      ltp,
      marketStatus,
      orderAck
   }
}
