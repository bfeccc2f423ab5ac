package content;

import androidx.fragment.app.Fragment;

/**
 * A page of the main shell shown in frame_container, over the home screen (HomeFragment puts such
 * pages there rather than in its own container).
 */
public class FrameContentFragment extends Fragment {
}
