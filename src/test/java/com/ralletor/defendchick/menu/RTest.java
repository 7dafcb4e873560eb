/*
 * Robolectric tests that check the app's generated resource constants against the resources the
 * runtime actually loads. One test walks every nested class of R by reflection, matches each app
 * constant to its own type and entry name, loads it by type and pins the total count. Another
 * samples two fade animations' alpha, and the third inflates every layout and requires each app id
 * to occur in some inflated tree.
 */
package com.ralletor.defendchick.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources res = context.getResources();

	@Test
	public void everyAppConstantIsItsOwnResourceAndLoads() throws Exception {
		int count = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Only int fields whose top byte is 0x7f, such as 0x7f020001 >>> 24 == 0x7f, are
				// app resources; others are neither checked nor counted.
				if (field.getType() != int.class || field.getInt(null) >>> 24 != 0x7f) {
					continue;
				}
				int id = field.getInt(null);
				String name = type.getSimpleName() + "/" + field.getName();
				// For example, the string field app_name must resolve back to "string/app_name".
				assertEquals(name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				switch (type.getSimpleName()) {
				case "drawable":
					assertNotNull(name, context.getDrawable(id));
					break;
				case "raw":
					res.openRawResource(id).close();
					break;
				case "array":
					assertTrue(name, res.getStringArray(id).length > 0);
					break;
				case "string":
					assertTrue(name, res.getString(id).length() > 0);
					break;
				case "style":
					// Each style is applied as a theme and must set windowIsFloating; the false
					// default makes a missing attribute fail.
					TypedArray dialog = new ContextThemeWrapper(context, id).obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
					assertTrue(name, dialog.getBoolean(0, false));
					dialog.recycle();
					break;
				}
				// Types without a case still count, so 533 spans every app resource type.
				count++;
			}
		}
		assertEquals(533, count);
		assertEquals(0, res.getInteger(R.integer.app_type));
		assertEquals(res.getString(R.string.app_name), context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	@Test
	public void fadesEndAtTheirAlpha() {
		assertEquals(0f, endAlpha(R.anim.introfadeout), 0f);
		assertEquals(1f, endAlpha(R.anim.mainfadein), 0f);
	}

	private float endAlpha(int anim) {
		Animation fade = AnimationUtils.loadAnimation(context, anim);
		Transformation end = new Transformation();
		fade.setStartTime(0);
		// Samples the transformation at the start time just set.
		fade.getTransformation(0, end);
		return end.getAlpha();
	}

	@Test
	public void everyLayoutInflatesAndHoldsEveryAppId() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		Set<Integer> ids = new HashSet<>();
		for (Field layout : R.layout.class.getFields()) {
			// Ids from every layout go into one shared set.
			collect(inflater.inflate(layout.getInt(null), null), ids);
		}
		for (Field id : R.id.class.getFields()) {
			if (id.getInt(null) >>> 24 == 0x7f) {
				assertTrue(id.getName(), ids.contains(id.getInt(null)));
			}
		}
	}

	private static void collect(View view, Set<Integer> ids) {
		// Views without an id add View.NO_ID.
		ids.add(view.getId());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), ids);
			}
		}
	}
}
