package com.renlerio.lol.notes;

import android.view.View;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 20: the note tab of the main screen lists the newest notes. */
public class NoteFeedTest extends NoteTestBase {

    @Test
    public void noteTabListsNewNotes() throws Exception {
        String sid = register("feed").getString("sid");
        postNote(sid, "feed note one", null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_xs_note).performClick();
        waitUntil("the new note in the list", () -> shows(main.findViewById(R.id.note_main_viewpager), "feed note one"));
    }
}
