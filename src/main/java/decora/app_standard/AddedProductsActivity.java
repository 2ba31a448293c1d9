package decora.app_standard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The cart screen: shows the TITLE its caller hands it, else its label.
 */
public class AddedProductsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_section);
        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.tvTitle)).setText(title != null ? title : getTitle());
    }
}
