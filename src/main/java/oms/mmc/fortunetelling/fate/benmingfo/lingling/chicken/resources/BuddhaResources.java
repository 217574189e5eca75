/*
 * Holds two static tables of drawable resource ids that other classes index into.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;

public class BuddhaResources {
	/**
	 * Twenty-four incense image drawables, listed alphabetically by resource name.
	 */
	public static final int[] emptyImageIds = {
			R.drawable.benmingfo_xiang_changsheng, R.drawable.benmingfo_xiang_cuidan, R.drawable.benmingfo_xiang_cuigong, R.drawable.benmingfo_xiang_cuiming,
			R.drawable.benmingfo_xiang_dalianhua, R.drawable.benmingfo_xiang_datianzhen, R.drawable.benmingfo_xiang_eshi, R.drawable.benmingfo_xiang_gongde,
			R.drawable.benmingfo_xiang_jibin, R.drawable.benmingfo_xiang_jile, R.drawable.benmingfo_xiang_koushe, R.drawable.benmingfo_xiang_lu,
			R.drawable.benmingfo_xiang_macheng, R.drawable.benmingfo_xiang_pingan, R.drawable.benmingfo_xiang_shou, R.drawable.benmingfo_xiang_tiandi,
			R.drawable.benmingfo_xiang_xianrui, R.drawable.benmingfo_xiang_xiaofu, R.drawable.benmingfo_xiang_xiaolianhua, R.drawable.benmingfo_xiang_xiaotianzhen,
			R.drawable.benmingfo_xiang_xiaozai, R.drawable.benmingfo_xiang_zeidao, R.drawable.benmingfo_xiang_zengcai, R.drawable.benmingfo_xiang_zengfu};

	/**
	 * Five statue images, listed in the same figure order as the five entries of bodhisattvaIds in
	 * MeritPayBase.
	 */
	public static int[] statueImages = {R.drawable.benmingfo_guanyinpusa,
										R.drawable.benmingfo_wenshupusa,
										R.drawable.benmingfo_yaoshifo,
										R.drawable.benmingfo_dicangpusa,
										R.drawable.benmingfo_minglefo};
}
