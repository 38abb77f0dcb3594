/*
 * Inflates fragment_ai_chat as the fragment's view and adds no behaviour of its own.
 */
package ai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dance.lessons.children.learning.R;

/** The AI screen's content. */
public class AiChatFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ai_chat, container, false);
    }
}
