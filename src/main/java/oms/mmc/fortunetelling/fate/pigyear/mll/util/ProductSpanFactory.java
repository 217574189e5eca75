/*
 * Supplies the clickable link spans for the M markers that LinkTextParser finds. getValue maps the
 * marker's value to a shop product page through productUrl and wraps it in a LinkSpan, ignoring
 * the display text. Clicking the span opens the page in WebBrowserActivity. The span is drawn
 * underlined in the mll_sxtujian_cor colour.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.ParamReader;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;

public class ProductSpanFactory extends ParamReader {

    /**
     * Used to open pages and to resolve the link colour; every LinkSpan keeps this same context.
     */
    private Context context;

    public ProductSpanFactory(Context context) {

        this.context = context;
    }

    @Override
    public Object getValue(String key, String content) {
        // A new span is created on each call, so each marker gets its own instance.
        return new LinkSpan(productUrl(key), context);
    }

    private static class LinkSpan extends ClickableSpan {

        String url;
        Context context;

        public LinkSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Passes the app's package name to WebBrowserActivity.openUrl along with the URL.
            WebBrowserActivity.openUrl(context, url, context.getPackageName());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the text colour and turns on underlining across the whole span.
            ds.setColor(context.getResources().getColor(R.color.mll_sxtujian_cor));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Must match the character after $ in marker text, because LinkTextParser registers this
     * factory under it.
     */
    public String getKey() {
        return "M";
    }

    private String productUrl(String productId) {
        // Unknown codes fall back to the same page as code 111, and codes 180 and 182 share a
        // page, so a new product needs its own case here.
        switch (productId) {
            case "21":
                return "https://shop.example/shop/product/3237.html?channel=app";
            case "22":
                return "https://shop.example/shop/product/3236.html?channel=app";
            case "101":
                return "https://shop.example/shop/product/3233.html?channel=app";
            case "102":
                return "https://shop.example/shop/product/3232.html?channel=app";
            case "111":
                return "https://shop.example/shop/product/3230.html?channel=app";
            case "112":
                return "https://shop.example/shop/product/3231.html?channel=app";
            case "51":
                return "https://shop.example/shop/product/3235.html?channel=app";
            case "52":
                return "https://shop.example/shop/product/3234.html?channel=app";
            case "81":
                return "https://shop.example/shop/product/3239.html?channel=app";
            case "82":
                return "https://shop.example/shop/product/3238.html?channel=app";
            case "180":
                return "https://shop.example/shop/product/3714.html?channel=app";
            case "181":
                return "https://shop.example/shop/product/3491.html?channel=app";
            case "182":
                return "https://shop.example/shop/product/3714.html?channel=app";
            case "183":
                return "https://shop.example/specialtemplate/speical/3438.html?channel=app";
            case "184":
                return "https://shop.example/shop/product/3229.html?channel=app";
            case "185":
                return "https://shop.example/shop/product/3718.html?channel=app";
            case "186":
                return "https://shop.example/shop/product/3717.html?channel=app";
            case "187":
                return "https://shop.example/shop/product/3716.html?channel=app";
            default:
                return "https://shop.example/shop/product/3230.html?channel=app";
        }
    }
}
