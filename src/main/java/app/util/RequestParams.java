package app.util;

import java.util.LinkedHashMap;

/**
 * Holds named parameters in insertion order.
 *
 */

public class RequestParams {
   public LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

   RequestParams() {}
}
