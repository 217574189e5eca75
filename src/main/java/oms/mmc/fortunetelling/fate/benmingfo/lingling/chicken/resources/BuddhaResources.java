package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;

public class BuddhaResources {
	public static final int[] emptyImageIds = {};

	public static int[] statueImages = {R.drawable.benmingfo_guanyinpusa,
										R.drawable.benmingfo_wenshupusa,
										R.drawable.benmingfo_yaoshifo,
										R.drawable.benmingfo_dicangpusa,
										R.drawable.benmingfo_minglefo};
}
