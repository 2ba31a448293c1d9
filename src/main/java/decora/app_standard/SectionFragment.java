/*
 * Base for the placeholder sections, which inherit it unchanged and show only the TITLE argument
 * in fragment_section.
 */
package decora.app_standard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A drawer section that shows the TITLE its caller hands it.
 */
public class SectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        // With no arguments, or no TITLE key, the title is "" instead of throwing.
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(bundle == null ? "" : bundle.getString("TITLE", ""));
        return view;
    }
}
