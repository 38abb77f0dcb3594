/*
 * Inflates one item per entry of PICTURES into the list, shows the picture, and wires both of the
 * item's buttons to open screens with the same resource URI.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.drawing_overlay.canvas.DrawCanvasActivity;

import dance.lessons.children.learning.R;

/** The pictures to trace or draw: each opens in ScreenTracingActivity or DrawCanvasActivity by its "bitmap_uri". */
public class DrawingImageListActivity extends AppCompatActivity {
    /**
     * Each entry adds one row, and order here is row order.
     */
    private static final int[] PICTURES = {R.drawable.drawing_picture_one, R.drawable.drawing_picture_two};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_image_list);
        LinearLayout list = findViewById(R.id.drawingImageList);
        for (int picture : PICTURES) {
            View item = getLayoutInflater().inflate(R.layout.item_drawing_image, list, false);
            ((ImageView) item.findViewById(R.id.drawingImageView)).setImageResource(picture);
            String uri = "android.resource://" + getPackageName() + "/" + picture;
            item.findViewById(R.id.traceButton).setOnClickListener(v -> open(ScreenTracingActivity.class, uri));
            item.findViewById(R.id.drawButton).setOnClickListener(v -> open(DrawCanvasActivity.class, uri));
            list.addView(item);
        }
    }

    /**
     * Both targets receive the picture as a string under the same extra key, "bitmap_uri".
     */
    private void open(Class<?> screen, String uri) {
        startActivity(new Intent(this, screen).putExtra("bitmap_uri", uri));
    }
}
