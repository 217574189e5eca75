/*
 * Saves, reads back and deletes PersonMap records through PersonStore, and checks that a row whose
 * stored fingerprint was changed is left out of reads.
 */
package oms.mmc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonStoreTest {

    @Test
    public void savedPersonIsReadBackAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        PersonMap person = PersonMap.newInstance("张三", 1, 0L, 0, "benmingfo");
        person.putString("person_postion", "2");
        person.putString("person_wish", "平安");
        person.putInt("person_year", 1990);
        // The keys set after newInstance must come back from the store, as the assertions below
        // check.
        PersonStore.addPerson(context, person);

        List<PersonMap> found = PersonStore.getPersonsByName(context, "张三");
        assertEquals(1, found.size());
        PersonMap read = found.get(0);
        assertEquals(person.getID(), read.getID());
        assertEquals(person.getFingerPrint2(), read.getFingerPrint2());
        assertEquals("2", read.getString("person_postion"));
        assertEquals(1990, read.getInt("person_year"));
        // A key that was never set reads as null.
        assertEquals(null, read.getString("person_time"));
        // The check is at least one because every row in the store counts toward this total.
        assertTrue(PersonStore.getAllPersons(context).size() >= 1);

        PersonStore.deletePerson(context, read);
        assertTrue(PersonStore.getPersonsByName(context, "张三").isEmpty());
    }

    @Test
    public void rowWhoseFingerprintDoesNotMatchIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = PersonStore.toContentValues(PersonMap.newInstance("李四", 0, 0L, 0, "benmingfo"));
        values.put("data_fp", "0");
        // The values go straight through the store's insert with data_fp overwritten by "0",
        // bypassing addPerson.
        PersonStore.getInstance(context).insert(PersonStore.PERSON_URI, values);

        // The row was inserted, yet reading by name returns nothing.
        assertTrue(PersonStore.getPersonsByName(context, "李四").isEmpty());
    }
}
