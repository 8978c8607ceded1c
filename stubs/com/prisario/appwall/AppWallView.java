// Stand-in for the maker's app-wall SDK, which can't be had: the view that shows the wall's image.
package com.prisario.appwall;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppWallView extends ImageView {
    public AppWallView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void load(String imageUri) {
        if (imageUri != null) {
            setImageURI(Uri.parse(imageUri));
        }
    }
}
