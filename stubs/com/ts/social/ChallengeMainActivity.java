// Stand-in for the maker's social SDK's challenge screen: the player picks a challenge game and plays it.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class ChallengeMainActivity extends Activity
{
	public static IChallengeListner listner;
	public static int gameCount;
	public NumberPicker picker;
	public Button play;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		picker = new NumberPicker(this);
		picker.setMinValue(1);
		picker.setMaxValue(50);
		play = new Button(this);
		play.setText("Play");
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gameCount = picker.getValue();
				listner.LaunchGame();
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker);
		layout.addView(play);
		setContentView(layout);
	}
}
