package com.zalbetro.vocaicon_toeic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.activity.InitActivity;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appapi.AppApiServer;

/**
 * The start command (README): the server stand-in over stubs/server/data, then InitActivity as
 * the host launches it. Prints the texts on screen and writes target/launch.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		TestSupport.reset();
		TestSupport.host();
		TestSupport.network(true, true);
		AppApiServer server = TestSupport.startServer(false);
		try {
			InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
			Button start = init.findViewById(R.id.id_Button_initActivity_Start);
			TestSupport.waitFor(() -> start.isClickable() && start.getAlpha() == 1f);
			View root = init.getWindow().getDecorView();
			print(root);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/launch.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
