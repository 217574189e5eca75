/*
 * Loads three XML content files through XmlDataLoader and checks record counts, the id each record
 * carries and the length of the monthly lists.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuNianBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.RiZhuLiuYueBean;

@RunWith(RobolectricTestRunner.class)
public class XmlDataLoaderTest {

    /** The day-pillar readers index by cyclical day and month, and split each zodiac month at "（". */
    @Test
    public void contentFilesGiveEveryRecordTheReadersIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both load and parseList return a list of the given bean class, read from the named file.
        List<RiZhuLiuNianBean> years = XmlDataLoader.load(context, "rizhuliuniandata.xml", RiZhuLiuNianBean.class);
        List<RiZhuLiuYueBean> months = XmlDataLoader.parseList(context, "rizhuliuyuedata.xml", RiZhuLiuYueBean.class);
        // Ids are zero-based positions: the last of the 60 year records sits at index 59, reads 癸亥
        // and has id 59.
        assertEquals(60, years.size());
        assertEquals("癸亥", years.get(59).getRizhu());
        assertEquals(59, years.get(59).getId());
        assertEquals(60, months.size());
        for (RiZhuLiuYueBean day : months) {
            // Every one of the 60 day records must hold exactly 12 monthly entries.
            assertEquals(12, day.getLiuyuedata().size());
        }
        List<LiuYueBean> zodiacs = XmlDataLoader.load(context, "liuyuedata.xml", LiuYueBean.class);
        assertEquals(12, zodiacs.size());
        // Index 11 is the last of the twelve entries, so the first zodiac's final entry must be
        // its 十二月 text.
        assertTrue(zodiacs.get(0).getLiuyuedata().get(11).startsWith("十二月（"));
    }
}
