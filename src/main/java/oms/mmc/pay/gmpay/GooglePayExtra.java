/*
 * Packs the data of one Google Play purchase into a JSON string and reads it back. toString writes
 * recipient, payId, orderId and the encoded service content, and parse rebuilds the object from
 * that text. A failed parse returns null rather than throwing, so a caller must check for null.
 */
package oms.mmc.pay.gmpay;

import oms.mmc.pay.MMCPayController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a Google Play purchase carries back as its payload: product, item, order id and service
 * content.
 */
public class GooglePayExtra {

    private final String recipient;
    private final String payId;
    private final String orderId;
    private final MMCPayController.ServiceContent serviceContent;

    public GooglePayExtra(String recipient, String payId, String orderId, MMCPayController.ServiceContent serviceContent) {
        this.recipient = recipient;
        this.payId = payId;
        this.orderId = orderId;
        this.serviceContent = serviceContent;
    }

    /**
     * Null when the text is not a payload written by toString.
     */
    public static GooglePayExtra parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Only orderId is required; recipient, payId and serviceContent fall back to null when
            // absent, and ServiceContent.parse runs only when content is present.
            String content = json.optString("serviceContent", null);
            return new GooglePayExtra(json.optString("recipient", null), json.optString("payId", null),
                    json.getString("orderId"), content == null ? null : MMCPayController.ServiceContent.parse(content));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getRecipient() {
        return recipient;
    }

    public String getPayId() {
        return payId;
    }

    public String getOrderId() {
        return orderId;
    }

    public MMCPayController.ServiceContent getServiceContent() {
        return serviceContent;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("recipient", recipient);
            json.put("payId", payId);
            json.put("orderId", orderId);
            // A null service content leaves the key out, which parse turns back into null.
            if (serviceContent != null) {
                json.put("serviceContent", serviceContent.toEncodedString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
