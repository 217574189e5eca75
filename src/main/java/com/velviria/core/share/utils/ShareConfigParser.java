/*
 * Reads the bundled ShareSDK.xml asset and turns each recognised platform element into a
 * PlatformConfig, returning them as a list sorted by SortId. One pull-parser pass does all the
 * work. The document start creates the list, and each start tag creates a fresh config, which is
 * filled in when the tag names a known platform. The matching end tag appends that config. I/O and
 * XML errors are printed and give a null result, while a missing or non-numeric SortId escapes as
 * a NumberFormatException.
 */
package com.velviria.core.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.share.model.PlatformConfig;
import com.velviria.core.share.constant.MMCShareConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareConfigParser {

    /**
     * Callers must handle a null return, which means the asset could not be opened or read, or the
     * XML was malformed. AssetManager.open reports a missing asset by throwing an IOException, so
     * that case also ends up returning null.
     */
    public static ArrayList<PlatformConfig> loadPlatforms(Context context) {
        // Declared outside the try so the finally block can close the stream on every exit path.
        InputStream is = null;
        try {
            is = context.getApplicationContext().getAssets().open("ShareSDK.xml");
            if (is == null) {
                throw new NullPointerException("assets文件夹下的ShareSDK.xml没有配置！");
            }
            ArrayList<PlatformConfig> list = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "utf-8");
            // A pull parser begins at START_DOCUMENT, so the first event the loop sees is the one
            // that creates the list.
            int eventType = parser.getEventType();
            // Holds the config being built between a platform's start tag and its end tag. It is
            // reset to null after being added, so a stray second end tag cannot add the same
            // object twice.
            PlatformConfig share = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<PlatformConfig>();
                        break;
                    case XmlPullParser.START_TAG: {
                        String tagName = parser.getName();
                        // A new object is made for every start tag, including the root and any
                        // unrecognised tag, but only one made for a platform tag gets a type and
                        // attributes.
                        share = new PlatformConfig();
                        // Tag names compare case-insensitively, so "wechat" and "WECHAT" both map
                        // to the wechat type.
                        if ("Wechat".equalsIgnoreCase(tagName)
                                || "WechatMoments".equalsIgnoreCase(tagName)
                                || "QQ".equalsIgnoreCase(tagName)
                                || "QZone".equalsIgnoreCase(tagName)
                                || "SinaWeibo".equalsIgnoreCase(tagName)
                                || "Facebook".equalsIgnoreCase(tagName)
                                || "Line".equalsIgnoreCase(tagName)
                                || "Twitter".equalsIgnoreCase(tagName)
                                || "Email".equalsIgnoreCase(tagName)) {
                            if ("Wechat".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.wechat);
                            } else if ("WechatMoments".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.wechatMoments);
                            } else if ("QQ".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.qq);
                            } else if ("QZone".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.qzone);
                            } else if ("SinaWeibo".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.sina);
                            } else if ("Facebook".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.fackBook);
                            } else if ("Line".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.line);
                            } else if ("Twitter".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.twitter);
                            } else if ("Email".equalsIgnoreCase(tagName)) {
                                share.setPlatformType(MMCShareConstant.PlatformType.email);
                            }
                            // The id falls back through AppId, then AppKey, then ConsumerKey,
                            // taking the first non-empty value. For example, AppId="" with
                            // AppKey="k1" yields "k1". If all three are empty or absent, the
                            // result is whatever ConsumerKey holds, possibly null.
                            String appId = parser.getAttributeValue(null, "AppId");
                            if (TextUtils.isEmpty(appId)) {
                                appId = parser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(appId)) {
                                appId = parser.getAttributeValue(null, "ConsumerKey");
                            }
                            share.setAppId(appId);

                            // The same fallback is used for the secret, through AppSecret, AppKey
                            // and ConsumerSecret. A platform configured only with AppKey therefore
                            // gets that key as both id and secret.
                            String appSecret = parser.getAttributeValue(null, "AppSecret");
                            if (TextUtils.isEmpty(appSecret)) {
                                appSecret = parser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(appSecret)) {
                                appSecret = parser.getAttributeValue(null, "ConsumerSecret");
                            }
                            share.setAppSecret(appSecret);

                            // Boolean.valueOf is true only for "true" in any letter case. A
                            // missing or different value gives false, so a platform is disabled
                            // unless Enable says true.
                            share.setBypassApproval(Boolean.valueOf(parser.getAttributeValue(null, "BypassApproval")));
                            share.setEnable(Boolean.valueOf(parser.getAttributeValue(null, "Enable")));
                            // String.valueOf on a missing Id yields the four-character text
                            // "null", not a null reference.
                            share.setId(String.valueOf(parser.getAttributeValue(null, "Id")));
                            // SortId is required. Integer.valueOf throws NumberFormatException for
                            // a missing or non-integer value, and this method does not catch that
                            // exception.
                            share.setSortId(Integer.valueOf(parser.getAttributeValue(null, "SortId")));
                            share.setShareByAppClient(Boolean.valueOf(parser.getAttributeValue(null, "ShareByAppClient")));
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String tagName = parser.getName();
                        if ("Wechat".equalsIgnoreCase(tagName)
                                || "WechatMoments".equalsIgnoreCase(tagName)
                                || "QQ".equalsIgnoreCase(tagName)
                                || "QZone".equalsIgnoreCase(tagName)
                                || "SinaWeibo".equalsIgnoreCase(tagName)
                                || "Facebook".equalsIgnoreCase(tagName)
                                || "Line".equalsIgnoreCase(tagName)
                                || "Twitter".equalsIgnoreCase(tagName)
                                || "Email".equalsIgnoreCase(tagName)) {
                            // Appends only while a config is pending, then clears the reference so
                            // the next platform starts fresh.
                            if (share != null && list != null) {
                                list.add(share);
                                share = null;
                            }
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
            is.close();
            // The list is assigned only on the START_DOCUMENT event, so null here means the parser
            // never reported one.
            if (list == null) {
                throw new IllegalArgumentException("assets文件夹下是否将ShareSDK.xml配置正确了？");
            }
            // Sorts ascending by sortId. Collections.sort is stable, so equal SortIds keep file
            // order; for example, file order 3, 1a, 1b becomes 1a, 1b, 3.
            Collections.sort(list, new Comparator<PlatformConfig>() {
                @Override
                public int compare(PlatformConfig lhs, PlatformConfig rhs) {
                    return Integer.valueOf(lhs.getSortId()).compareTo(Integer.valueOf(rhs.getSortId()));
                }
            });
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream again on every path, including when an exception is thrown
            // mid-parse; a failure to close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
