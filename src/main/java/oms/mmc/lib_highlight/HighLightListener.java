/*
 * Callbacks for when a HighLightView is shown and hidden.
 */
package oms.mmc.lib_highlight;

public interface HighLightListener {

    void onHighLightShown(HighLightView highLightView);

    void onHighLightHidden(HighLightView highLightView);
}
