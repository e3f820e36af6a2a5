/*
 * Hosts the game: it loads the engine's native libraries, makes the window full screen, attaches
 * the engine Director to the GL view, writes default unlock and selection values into the rzqtp
 * preferences, then starts with the logo scene. Fields such as font, windowSize,
 * sharedPreferences, vibrator and the scene references are public, so scenes built with this
 * activity can read them. Lifecycle callbacks pass pause and resume on to the Director and the
 * analytics agent, and resume also refreshes the offer-wall balance into jinbi. A background
 * thread moves the floating ad sprite upward in steps through a main-thread handler.
 */
package com.brasalix.sweetnijia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.jb.LinkTo.basic.GamePreference;
import com.jb.Scene.gameScene;
import com.kuguo.ad.KuguoAdsManager;
import com.mobclick.android.MobclickAgent;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.BitmapFont;
import com.ww.game.scence.GameScence;
import com.ww.game.scence.LogoScence;
import com.ww.game.scence.MakePhotoScence;
import com.ww.game.scence.StartScence;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements Director.IDirectorLifecycleListener{

	private WYGLSurfaceView mGLSurfaceView;
	/**
	 * Offer-wall balance. It is set only when the getBalance callback in onResume reports status
	 * 0; otherwise it keeps its last value, which is 0 until the first success.
	 */
	public float jinbi = 0;
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	
	public  SharedPreferences sharedPreferences;
	public  SharedPreferences.Editor editor;
	/**
	 * Name of the private preferences file that holds the unlock flags and the chosen weapon and
	 * background.
	 */
	public static final String SETTINGFILE="rzqtp";
	
	public gameScene gameScene;
	public GameScence gameScence;
	public StartScence startScence;
	
	Context context;
	
	public BitmapFont font;
	
	/**
	 * Built during field initialization, before onCreate runs, with this activity passed in.
	 */
	public GamePreference prefer  = new GamePreference(this);
	
	public String payString;
	
	public int level;
	
	public Vibrator vibrator;
	
	public Handler _handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			}
		}
	};
	
  
	static {
		// These libraries load once, when the class is first used, so they are present before any
		// engine call in onCreate; they load in the order listed.
		System.loadLibrary("wiskia");
		System.loadLibrary("xml2");
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
		System.loadLibrary("wisound");
		
		}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView further down, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕长亮状态
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        
        setContentView(R.layout.main);
        
        // Registering this activity is what delivers onDirectorScreenCaptured and the other
        // callbacks below.
        Director.getInstance().addLifecycleListener(this);//监听控制
		Director.getInstance().setAllowBackgroundRunning(true);//允许后台运行

		DianJinPlatform.initialize(this, 0,
				"YOUR_DIANJIN_APP_KEY");
		
		context = this;
        mGLSurfaceView = (WYGLSurfaceView) findViewById(R.id.wyv);
        
      
		String language = Locale.getDefault().toString().substring(0, 2);
		Log.d("language", language);
		isChinese = true;
		
	
        // The Director has to be attached to the GL view before its window size is read on the
        // next line.
        Director.getInstance().attachInView(mGLSurfaceView);
        windowSize = Director.getInstance().getWindowSize();
        Log.d("s", windowSize.height + "");
		
        sharedPreferences = this.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	
		//初始化武器
		for(int i = 0; i < 3; i++){
			// Unlocks weapons 0 to 2 on first run; a key that is missing or false is written as
			// true, and a key that is already true causes no write.
			if(!sharedPreferences.getBoolean("WEAPON"+i, false)){
				editor.putBoolean("WEAPON"+i, true);
				editor.commit();
			}
		}
		
		//初始化背景
		for(int i = 0; i < 2; i++){
			// Same rule for backgrounds 0 and 1.
			if(!sharedPreferences.getBoolean("OPENBG"+i, false)){
				editor.putBoolean("OPENBG"+i, true);
				editor.commit();
			}
		}
		
		//初始武器
		if(sharedPreferences.getInt("WEAPONTYPE", -1) == -1){
			// Reached only when the key is absent, since -1 is the read default, so an existing
			// weapon choice is kept.
			editor.putInt("WEAPONTYPE", 0);
			editor.commit();
		}
		
		//初始背景
		if(sharedPreferences.getInt("BG", -1) == -1){
			// Same for the background: index 0 is stored only if none was ever saved.
			editor.putInt("BG", 0);
			editor.commit();
		}
		
		//初始化字体
		font = BitmapFont.loadFont(R.raw.fontlarge, 1);
		
		
		//设置为音量控制模式
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		
		vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
    
		
        
        // The logo scene is the first scene shown; it receives this activity so it can reach the
        // shared fields.
        Director.getInstance().runWithScene(new LogoScence(this));
        
        _handler.sendEmptyMessage(1);
        
    	// metrics must be filled before MyThread is built below, because its constructor reads
    	// heightPixels.
    	metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	random = new Random();
    	
    	// The side is picked once per launch, and every position update in _handler1 reuses it.
    	isLeft = random.nextBoolean();
    	
        KuguoAdsManager.getInstance().setCooId(MainActivity.this, "YOUR_KUGUO_COO_ID");
		KuguoAdsManager.getInstance().showKuguoSprite(MainActivity.this, 0);
		
		MyThread thread = new MyThread();
		thread.start();
		
    }
    
    /**
     * Returns true only when the online config parameter equals "pay" exactly; empty or any other
     * value gives false.
     */
    public boolean isPay(){
    	Log.d("isPay", "isPay");
		payString = MobclickAgent.getConfigParams(this, "91_push-5");
		Log.d("payString", payString);
		if(payString==null||payString.equals("")){
			return false;
		}
		if(payString.equals("pay")){
			return true;
		}else
			return false;
		
	}
    
    
    public void showOffer(){
    	// Posting to the UI thread lets this method be called from any thread.
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DianJinPlatform.showOfferWall(context,DianJinPlatform.Oriention.PORTRAIT);
			}
		});
		
	}
    
    
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Director.getInstance().pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The balance arrives asynchronously, so jinbi may still hold the earlier value when the
		// Director resumes.
		DianJinPlatform.getBalance(context, new WebServiceListener<Float>() {

			@Override
			public void onResponse(int status, Float retObj) {
				switch (status) {
				case 0:
					jinbi = retObj;
					Log.d("jinbi", jinbi+"");
					break;
				default:
					break;
				}
			}
		});
		Director.getInstance().resume();

	}
	
	@Override
	public void onDestroy() {
		// The Director is ended and vibration cancelled before super.onDestroy; the ad manager is
		// released last.
		Director.getInstance().end();
		if(vibrator!=null){
			vibrator.cancel();
		}
		super.onDestroy();
		KuguoAdsManager.getInstance().recycle(this);
	}

	@Override
	protected void onStop() {
		if(vibrator!=null){
			vibrator.cancel();
		}
		super.onStop();
	}

	@Override
	public void onSurfaceCreated() {
		
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		
	}

	@Override
	public void onSurfaceDestroyed() {
		
	}

	@Override
	public void onDirectorResumed() {
		
	}

	@Override
	public void onDirectorPaused() {
		
	}

	@Override
	public void onDirectorEnded() {
		
	}


	@Override
	public void onDirectorScreenCaptured(String atPath) {
		// The screenshot path is kept for MakePhotoScence, which is pushed on top of the current
		// scene after the music is paused.
		shareImageUrl = atPath;
		AudioManager.pauseBackgroundMusic();
		Director.getInstance().pushScene(new MakePhotoScence(this));
	}
	
	@Override
    public void onBackPressed() {
		
		// super is not called, so Back never closes the activity directly; only the dialog's
		// positive button finishes it.
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MainActivity.this)
		        .setIcon(getResources().getDrawable(R.drawable.icon))
		        .setTitle(getString(R.string.leavetitle))
		        .setMessage(getString(R.string.leavemes))
		        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
		           
		            public void onClick(DialogInterface dialog, int which) {
		                MainActivity.this.finish();
		            }
		        })
		        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        }).show();
			}
		});
		
    }
	
	
	public String shareImageUrl;
	public String table;
	public int page;//页码
	public WYSize windowSize;
	/**
	 * Only layerType is given an initial value of 1; mode starts at 0.
	 */
	public int mode,layerType = 1;
	
	
	public boolean isChinese;
	
	
	
	 DisplayMetrics metrics;
	 boolean isLeft;
	 Random random;
    
    
    
    // 广告位置逐步上移的线程
  class MyThread extends Thread{
    	/**
    	 * Current vertical ad position in pixels, starting at half the screen height.
    	 */
    	int high;
    	public MyThread(){
    		high = metrics.heightPixels/2;
    	}
    	@Override
    	public void run() {
    		// Worked example: with heightPixels 800, high starts at 400 and the loop runs while
    		// high is at least 120. It sends 390, 380 and so on down to 110, which is 29 messages
    		// about 300 ms apart. The check comes before the decrement, so the last value sent is
    		// 10 below the threshold.
    		while(high >= metrics.heightPixels*0.15f){
    			high -= 10;
    			// 休眠300ms
                try {
					// An interruption is only printed; the loop keeps going.
					this.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                Message message = new Message();
                message.what = 1;
                message.arg1 = high;
                _handler1.sendMessage(message); // 将消息发送出去
    		}
    	}
    }
    
    /**
     * Created on the main thread together with the activity, so handleMessage runs there and the
     * ad sprite is moved from that thread, not from MyThread.
     */
    Handler _handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				KuguoAdsManager.getInstance()
						.setKuzaiPosition(isLeft, msg.arg1);
				break;
			}
		}
	};
}
