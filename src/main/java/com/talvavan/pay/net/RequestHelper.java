package com.talvavan.pay.net;

import com.talvavan.pay.http.PayRequestHelper;

/**
 * The name the sign-in calls use for PayRequestHelper.
 */
public class RequestHelper extends PayRequestHelper {
}
