/*
 * Follows the post flow from the depth list. The list's action button starts
 * PostNoteDepthActivity, a short body is refused, and a longer body is sent. A fresh list screen
 * must then show the new title. Sending is judged by the screen finishing and by the latest toast.
 */
package com.renlerio.lol.depth;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.notedepth.PostNoteDepthActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Write a depth note from the depth list; a body under 20 characters is refused. */
public class PostNoteDepthTest extends UserTestBase {

    @Test
    public void writeFromListThenListed() throws Exception {
        signIn("writer");
        AllDepthNoteActivity all = start(AllDepthNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllDepthNoteActivity.class));
        all.findViewById(R.id.actionButton).performClick();
        Intent intent = shadowOf(all).getNextStartedActivity();
        assertEquals(PostNoteDepthActivity.class.getName(), intent.getComponent().getClassName());

        final PostNoteDepthActivity post = start(PostNoteDepthActivity.class, intent);
        final String title = "我的深度" + System.nanoTime();
        ((EditText) post.findViewById(R.id.note_depth_title)).setText(title);
        ((EditText) post.findViewById(R.id.post_content)).setText("太短");
        post.layout.righButton.performClick();
        // The refusal is seen only as the screen staying open after the right button is tapped.
        assertFalse(post.isFinishing());

        ((EditText) post.findViewById(R.id.post_content)).setText("这是一篇认真写下的深度文章，讲清楚了对线期的节奏和资源分配。");
        post.layout.righButton.performClick();
        waitFor("the post sent", post::isFinishing);
        assertEquals("发布成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A new list screen is started, so its rows are loaded from the server again instead of
        // reusing the first screen's list.
        AllDepthNoteActivity again = start(AllDepthNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllDepthNoteActivity.class));
        final ListView lv = DepthBrowseTest.list(again);
        waitFor("the new note listed", () -> DepthBrowseTest.rowWith(lv, title) >= 0);
    }
}
