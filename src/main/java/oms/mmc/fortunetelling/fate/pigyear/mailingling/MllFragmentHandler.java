package oms.mmc.fortunetelling.fate.pigyear.mailingling;

import oms.mmc.app.fragment.config.FragmentHandler;

/**
 * The app's handler for the base library's fragments; the app changes none of their defaults.
 */
public class MllFragmentHandler implements FragmentHandler {
}
