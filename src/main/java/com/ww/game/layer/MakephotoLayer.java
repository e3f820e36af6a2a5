/*
 * Shows a screenshot saved at mainActivity.shareImageUrl inside a frame sprite with share and OK
 * buttons, animating the frame in and playing a camera sound. The frame starts enlarged and off
 * centre, and a Spawn of ScaleTo and MoveTo brings it to normal size at the window centre over one
 * second. When that ends, a layerType of 2 reopens the game's pause dialog, and the UI thread may
 * show a rating prompt. shareClicked sends the image through a chooser; shareReturnClicked
 * restores game UI or music by layerType and pops this scene.
 */
package com.ww.game.layer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Spawn;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.io.File;

public class MakephotoLayer extends Layer
{
	MainActivity mainActivity;
	private WYSize size;
	Sprite mScreenshotSprite;
	String shareImageUrl;
	Sprite shareBG;

	public MakephotoLayer(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		// Copied once here; the same path feeds the texture and the shared stream, so later
		// changes to mainActivity.shareImageUrl do not reach this layer.
		this.shareImageUrl = mainActivity.shareImageUrl;
		this.setTouchEnabled(true);
		initViews();
		autoRelease(true);
	}

	private void initViews()
	{
		size = Director.getInstance().getWindowSize();
		shareBG = Sprite.make(Texture2D.makeJPG(R.drawable.photobj));

		if (mainActivity.windowSize.width > 800)
		{
			shareBG.setScaleX(size.width / shareBG.getWidth());
			shareBG.setScaleY(size.height / shareBG.getHeight());
		}
		shareBG.setPosition(size.width / 2, size.height / 2);
		shareBG.setZOrder(200);
		addChild(shareBG);

		// Button.make takes this layer as target and a method name as a string, so shareClicked
		// and shareReturnClicked must keep these exact names.
		Button sharetButton = Button.make(R.drawable.button_share, R.drawable.button_share, this, "shareClicked");
		Button retunButton = Button.make(R.drawable.button_ok, R.drawable.button_ok, this, "shareReturnClicked");

		sharetButton.setAnchor(0.5f, 0.5f);
		// The buttons are children of shareBG, so positions are in the frame's own space: share
		// sits one button width left of the frame's centre line, OK one width right, both with
		// their centres half their height above the frame's bottom.
		sharetButton.setPosition(shareBG.getWidth() / 2 - sharetButton.getWidth(), sharetButton.getHeight() * 2 / 4);
		sharetButton.setZOrder(140);
		shareBG.addChild(sharetButton);

		retunButton.setAnchor(0.5f, 0.5f);
		retunButton.setPosition(shareBG.getWidth() / 2 + retunButton.getWidth(), retunButton.getHeight() * 2 / 4);
		retunButton.setZOrder(140);
		shareBG.addChild(retunButton);

		Log.d("make shareImageUrl", shareImageUrl);

		Texture2D tex = Texture2D.makeFileJPG(shareImageUrl);
		tex.autoRelease();

		mScreenshotSprite = Sprite.make(tex);
		mScreenshotSprite.setAutoFit(true);
		mScreenshotSprite.setAnchor(0.5f, 0.5f);
		// The content size is 70% of each window dimension, e.g. 560 by 336 on an 800 by 480
		// window.
		mScreenshotSprite.setContentSize(size.width * 0.7f, size.height * 0.7f);

		// Places the screenshot's top edge 50 dp, resolved to pixels, below the top of the frame.
		mScreenshotSprite.setPosition(shareBG.getWidth() / 2, shareBG.getHeight() - mScreenshotSprite.getHeight() / 2
				- ResolutionIndependent.resolveDp(50));
		mScreenshotSprite.autoRelease();
		shareBG.addChild(mScreenshotSprite);

		shareBG.setVisible(true);
		// The frame starts at this factor, and the ScaleTo below takes it from the current scale
		// back to 1.0 over one second.
		shareBG.setScale(1.5714287f);

		// The starting y is the screenshot's centre height inside the frame multiplied by the same
		// factor used for the scale.
		shareBG.setPosition(size.width / 2, (shareBG.getHeight() - mScreenshotSprite.getHeight() / 2
				- ResolutionIndependent.resolveDp(50)) * 1.5714287f);

		ScaleTo scaleTo = (ScaleTo) ScaleTo.make(1.0f, shareBG.getScale(), 1.0f).autoRelease();
		// The MoveTo slides the frame from the start position above to the window centre.
		MoveTo moveTo = (MoveTo) MoveTo.make(1.0f, shareBG.getPositionX(), shareBG.getPositionY(), size.width / 2, size.height / 2).autoRelease();
		// Spawn runs the scale and the move together, so both finish after one second and onStop
		// fires once they are done.
		Spawn spawn = (Spawn) Spawn.make(scaleTo, moveTo).autoRelease();
		spawn.setCallback(new Action.Callback()
		{
			@Override
			public void onStart(int tag)
			{
			}

			@Override
			public void onStop(int tag)
			{

				if (mainActivity.layerType == 2)
				{
					mainActivity.gameScence.gameLayer.showPauseDialog();
				}

				// Android views and dialogs must be built on the UI thread, so the rating prompt
				// is posted there.
				mainActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A missing key reads as "no", so the prompt shows until the checkbox has
						// been ticked.
						if (mainActivity.sharedPreferences.getString("close", "no").equals("no"))
						// 如果不是选择了不再显示
						{
							// 弹出dialog 让用户选择是否进入评分界面！
							LinearLayout layout = new LinearLayout(mainActivity);

							TextView textView = new TextView(mainActivity);
							textView.setTextSize(20);
							textView.setGravity(Gravity.CENTER_HORIZONTAL);
							textView.setText(mainActivity.getString(R.string.pingfencontent));

							layout.setOrientation(LinearLayout.VERTICAL);

							layout.addView(textView);

							CheckBox checkBox = new CheckBox(mainActivity);
							checkBox.setText(mainActivity.getString(R.string.noshow));
							layout.addView(checkBox);

							// The choice is saved on each change of the box, not on a button
							// press, so ticking it and then pressing cancel still hides the prompt
							// next time.
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
							{

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
								{
									if (isChecked)
									{
										mainActivity.editor.putString("close", "yes");
										mainActivity.editor.commit();
									}
									else
									{
										mainActivity.editor.putString("close", "no");
										mainActivity.editor.commit();
									}
								}
							});

							new AlertDialog.Builder(mainActivity).setIcon(mainActivity.getResources().getDrawable(R.drawable.icon)).setView(layout)
									.setPositiveButton(mainActivity.getString(R.string.gopingfen), new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri.parse("market://details?id=com.brasalix.sweetnijia");
											intent.setData(content_url);
											mainActivity.startActivity(intent);
										}
									}).setNegativeButton(mainActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									}).show();
						}
					}
				});
			}

			@Override
			public void onUpdate(int tag, float delta)
			{
			}
		});

		shareBG.runAction(spawn);

		AudioManager.playEffect(R.raw.camera_click);
	}

	public void shareClicked()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.sharecontent));
		File file = new File(shareImageUrl);
		// The second setType replaces the first, so the intent goes out as image/jpeg with the
		// subject and text extras alongside the image.
		intent.setType("image/jpeg");
		// Uri.fromFile gives a file URI for the screenshot path kept at construction.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.share)));
	}

	public void shareReturnClicked()
	{
		// 判断是从暂停进入的 还是从菜单进入的
		if (mainActivity.layerType == 2)
		{
			mainActivity.gameScence.gameLayer.resumeBGUI();
		}
		else if (mainActivity.layerType == 1)
		{
			AudioManager.resumeBackgroundMusic();
		}
		// popScene returns to the scene below this one; a layerType other than 1 or 2 only pops,
		// with nothing resumed.
		Director.getInstance().popScene();
	}
}
