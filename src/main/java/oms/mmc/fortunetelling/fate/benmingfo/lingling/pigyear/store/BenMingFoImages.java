/*
 * Holds two tables of drawable resource ids, five figure images and twenty-four incense images,
 * which callers look up by array index.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;

public class BenMingFoImages {
    /**
     * Five entries, so only indexes 0 to 4 are valid and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] buddhaImageIds = new int[]{R.drawable.benmingfo_guanyinpusa, R.drawable.benmingfo_wenshupusa, R.drawable.benmingfo_yaoshifo, R.drawable.benmingfo_dicangpusa, R.drawable.benmingfo_minglefo};
    /**
     * Twenty-four entries in a fixed order, so inserting or removing one shifts the index of every
     * later image.
     */
    public static final int[] xiangImageIds = new int[]{R.drawable.benmingfo_xiang_changsheng, R.drawable.benmingfo_xiang_cuidan, R.drawable.benmingfo_xiang_cuigong,
            R.drawable.benmingfo_xiang_cuiming, R.drawable.benmingfo_xiang_dalianhua, R.drawable.benmingfo_xiang_datianzhen,
            R.drawable.benmingfo_xiang_eshi, R.drawable.benmingfo_xiang_gongde, R.drawable.benmingfo_xiang_jibin,
            R.drawable.benmingfo_xiang_jile, R.drawable.benmingfo_xiang_koushe, R.drawable.benmingfo_xiang_lu,
            R.drawable.benmingfo_xiang_macheng, R.drawable.benmingfo_xiang_pingan, R.drawable.benmingfo_xiang_shou,
            R.drawable.benmingfo_xiang_tiandi, R.drawable.benmingfo_xiang_xianrui, R.drawable.benmingfo_xiang_xiaofu,
            R.drawable.benmingfo_xiang_xiaolianhua, R.drawable.benmingfo_xiang_xiaotianzhen, R.drawable.benmingfo_xiang_xiaozai,
            R.drawable.benmingfo_xiang_zeidao, R.drawable.benmingfo_xiang_zengcai, R.drawable.benmingfo_xiang_zengfu};
}
