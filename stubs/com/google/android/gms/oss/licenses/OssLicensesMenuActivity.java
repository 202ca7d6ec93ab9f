package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for Google Play services' {@code com.google.android.gms.oss.licenses.OssLicensesMenuActivity}
 * (com.google.android.gms:play-services-oss-licenses), which Maven Central does not serve here.
 * Shows the open-source libraries the app is built with and their licences; the screen title
 * comes from the "title" extra.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    /** Library and its licence, one entry per library in the build (pom.xml) */
    private static final String[] LICENSES = {
            "Android Jetpack (AndroidX) libraries\nApache License 2.0",
            "Material Components for Android\nApache License 2.0",
            "Kotlin Standard Library, kotlinx.coroutines\nApache License 2.0",
            "ExoPlayer\nApache License 2.0",
            "Guava\nApache License 2.0",
            "Koin\nApache License 2.0",
            "Timber\nApache License 2.0",
            "Gson\nApache License 2.0",
            "javax.inject\nApache License 2.0",
            "jaudiotagger\nGNU Lesser General Public License 2.1",
            "juniversalchardet\nMozilla Public License 1.1 / GPL 2.0 / LGPL 2.1",
            "DragSortListView\nApache License 2.0",
            "StickyListHeaders\nApache License 2.0",
            "ColorPicker (Jared Rummler)\nApache License 2.0",
            "VerticalSeekBar\nApache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
