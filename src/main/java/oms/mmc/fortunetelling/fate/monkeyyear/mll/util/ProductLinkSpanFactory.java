/*
 * Supplies the clickable spans that LinkTextParser attaches to $M markers. getValue maps the
 * marker's data code to a shop page address and wraps it in a ProductLinkSpan. When tapped, that
 * span opens the page in WebBrowserActivity, and it draws its text underlined in the
 * mll_sxtujian_cor colour.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.common.ParamReader;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;

public class ProductLinkSpanFactory extends ParamReader {

    /**
     * Context passed to every span this factory creates; each span keeps it for clicks and for the
     * colour lookup.
     */
    private Context context;

    public ProductLinkSpanFactory(Context context) {
        this.context = context;
    }

    /**
     * Each of ten codes selects a fixed product page; any other code, including an empty one,
     * falls back to the same page as "111".
     */
    private String getProductUrl(String key) {
        switch (key) {
            case "81":
            	return "https://shop.example/shop/product/3239.html?channel=app";
            case "82":
            	return "https://shop.example/shop/product/3238.html?channel=app";
            case "101":
            	return "https://shop.example/shop/product/3233.html?channel=app";
            case "102":
            	return "https://shop.example/shop/product/3232.html?channel=app";
            case "21":
            	return "https://shop.example/shop/product/3237.html?channel=app";
            case "22":
            	return "https://shop.example/shop/product/3236.html?channel=app";
            case "51":
            	return "https://shop.example/shop/product/3235.html?channel=app";
            case "52":
            	return "https://shop.example/shop/product/3234.html?channel=app";
            case "111":
            	return "https://shop.example/shop/product/3230.html?channel=app";
            case "112":
            	return "https://shop.example/shop/product/3231.html?channel=app";
            default:
            	return "https://shop.example/shop/product/3230.html?channel=app";
        }
    }

    @Override
    public Object getValue(String key, String value) {
        return new ProductLinkSpan(getProductUrl(key), context);
    }

    /**
     * Must be one character, since LinkTextParser compares only the single character after $ with
     * this key.
     */
    public String getTypeKey() {
        return "M";
    }

    private static class ProductLinkSpan extends ClickableSpan {

        String url;
        Context context;

        public ProductLinkSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            WebBrowserActivity.openUrl(context, url,context.getPackageName());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.mll_sxtujian_cor));
            ds.setUnderlineText(true);
        }
    }
}
