package com.talvavan.pay;

import android.app.Activity;

/**
 * Opens the consultants: the introducer page and the VIP consultation.
 */
public interface ConsultService {

    void openIntroducer(Activity activity);

    void openVipConsult(Activity activity);
}
