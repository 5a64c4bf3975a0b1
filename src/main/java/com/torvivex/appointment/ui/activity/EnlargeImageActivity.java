/*
 * Shows one fixed drawable in full and closes the screen when the image is tapped.
 */
package com.torvivex.appointment.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torvivex.appointment.R;

public class EnlargeImageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enlarge_image_activity);
		Log.d("EnlargeImageActivity", "-------------");
		ImageView imageView = (ImageView) this.findViewById(R.id.iv_img);
		// The image always comes from a fixed drawable resource; nothing is read from the
		// launching intent.
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.map));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnlargeImageActivity.this.finish();
			}
		});
	}
}
