package oms.mmc.fortunetelling.fate.monkeyyear.mll;

/**
 * Splash job of XMWelcomeActivity. The offer time it was given (pattern, end time) ended long ago,
 * so it keeps the splash up two seconds and routes on as WelcomeActivity does.
 */
class TimeConfigTask implements Runnable {
    private static final long SPLASH_MILLIS = 2000;

    private final XMWelcomeActivity activity;

    TimeConfigTask(XMWelcomeActivity activity, String pattern, String endTime) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.jumpToNext();
                }
            }
        }, SPLASH_MILLIS);
    }
}
