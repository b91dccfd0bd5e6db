/*
 * Checks under Robolectric that the packaged resource table and the generated R ids agree, by
 * sampling one id of each resource kind the app uses.
 */
package jp.zenberen.android.Pulsomatic;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
	@Test
	public void packagedResourcesAnswerToTheIdsOfRJava() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		// Joining the type name and the entry name as "type/name" catches both an id of the wrong
		// kind and an id that points at another entry of the right kind.
		assertEquals("drawable/tnull", r.getResourceTypeName(R.drawable.tnull) + "/" + r.getResourceEntryName(R.drawable.tnull));
		assertEquals("layout/pulsomatic4", r.getResourceTypeName(R.layout.pulsomatic4) + "/" + r.getResourceEntryName(R.layout.pulsomatic4));
		assertEquals("xml/widget", r.getResourceTypeName(R.xml.widget) + "/" + r.getResourceEntryName(R.xml.widget));
		assertEquals("string/text_help", r.getResourceTypeName(R.string.text_help) + "/" + r.getResourceEntryName(R.string.text_help));
		assertEquals("id/min2", r.getResourceTypeName(R.id.min2) + "/" + r.getResourceEntryName(R.id.min2));
	}
}
