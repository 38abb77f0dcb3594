/*
 * Robolectric test that NewAIActivity, once set up, holds an AiChatFragment in its
 * ai_fragment_container.
 */
package com.ixnonor.crafts.fragment.newAI;

import static org.junit.Assert.assertTrue;

import ai.AiChatFragment;
import dance.lessons.children.learning.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAIActivityTest {
    @Test
    public void opensWithTheChatFragment() {
        NewAIActivity activity = Robolectric.buildActivity(NewAIActivity.class).setup().get();
        // findFragmentById gives null when the container is empty, and the instanceof check then
        // fails.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ai_fragment_container) instanceof AiChatFragment);
    }
}
