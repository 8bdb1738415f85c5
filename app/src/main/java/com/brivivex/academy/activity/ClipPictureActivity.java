/*
 * Lets the user pan and pinch-zoom a picture behind a fixed square crop box, then crops that
 * square from a screenshot of the window, saves it and uploads it as the member's cover. onCreate
 * decodes a downsampled bitmap, scales it so its shorter side fills the square, and stores the
 * starting scale. onTouch edits a shared Matrix; on release, xifu works out how far the picture
 * must move to cover the square, and matrixAnimator eases it there by mutating that same matrix
 * frame by frame. onClick runs getBitmap, creatfile and the upload, and closes the activity after
 * each upload outcome.
 */
package com.brivivex.academy.activity;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.listener.UploadCoverListener;
import com.brivivex.academy.model.UserInfo;
import com.brivivex.academy.view.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners itself: srcPic's touches go to onTouch and the sure button's click
 * goes to onClick. Most state lives in shared fields that onTouch, xifu and
 * matrixAnimator.evaluate read and write in turn, so changing one of them means keeping the
 * others' assumptions about values, vbili and the pending offsets.
 */
@SuppressLint("NewApi")
public class ClipPictureActivity extends Activity implements OnTouchListener, OnClickListener{
	/**
	 * Touch modes kept in mode: DRAG once the first finger goes down, ZOOM only when a second
	 * finger lands more than 10 px away, and NONE after a finger lifts.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private String img_path;
	private ProgressBar pb;
	private float tupiansuofang;
	/**
	 * Horizontal and vertical distances still to be applied by the snap animation; xifu sets them
	 * and evaluate consumes a share of them each frame until they reach zero.
	 */
	float zuoyouyiValue;
	float shangxiayiValue;
	private float ox;
	private float oy;
	private float ax;		//x偏移量
	private float x;
	private float chushiX;	//记录图片初始位置
	private float ay;		//y偏移量
	private float y;
	private float chushiY;	//记录图片初始位置
	private float bili;		//缩放比例
	private float f;
	private float vchushi;	//图片初始缩放比例
	private float vbili;	//图片当前缩放比例
	ImageView srcPic;
	private boolean needInitialPosition = true;
	private boolean flagMove;
	Matrix matrix = new Matrix();
	Matrix matrix2 = new Matrix();
	/**
	 * Copy of matrix taken at the start of a drag or pinch; each ACTION_MOVE restarts from it, so
	 * offsets and scale factors are measured from the gesture start and don't compound.
	 */
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float alwaysDist = 1f;
	private float beishu;
	float currentWidth = 0;
	float imagewidth = 0;
	float imagehigth = 0;
	float currentHigth = 0;
	private float scale;
	private Bitmap newBitmap;
	private Bitmap fianBitmap;
	ClipView clipview;	//选框自定义View
	private int height;
	private int width;		
	Button sure;
	private float houimgheigth;
	private float houimgwidth;
	private static int position;
	private Float top;
	private Float right;
	private Float bottom;
	private float chaoright;
	private float chaotop;
	private float matrixScale;
	private FileInputStream fis;
	private float fangdabili;
	private float pingmukuan;
	private float pingmugao;
	private float left;
	private float zfxbianchang;
	/**
	 * Scratch array for Matrix.getValues: the code reads index 0 as the x scale, 2 as the x
	 * translation and 5 as the y translation.
	 */
	private float[] values;
	private float suofangbi;
	private ImageView view;
	/**
	 * Status bar height in px, read by reflection in onCreate; it stays 0 if that lookup throws,
	 * which shifts top and every top-sbar test.
	 */
	float sbar = 0;
	float chushibeishu = 0;
	boolean chushibeishuflag = true;
	int titleBarHeight = 0;		//标题栏高度
	int statusBarHeight = 0;	//状态栏高度
	boolean flagnum = true;
	
	/*******动画部分**********/
	long time = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		//通过反射获取状态栏高度
		try {
			// The framework's internal dimen class holds the resource id of status_bar_height;
			// that id is then resolved to pixels for this device.
			Class aClass = Class.forName("com.android.internal.R$dimen");
			Object dimen = aClass.newInstance();
			Field fieldStatsBar = aClass.getField("status_bar_height");
			int intHeight = Integer.parseInt(fieldStatsBar.get(dimen).toString());
			sbar = this.getResources().getDimensionPixelSize(intHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		pb = (ProgressBar) findViewById(R.id.clip_pb);
		srcPic=(ImageView)findViewById(R.id.src_pic);
		Intent intent = getIntent();
		String bitmapPath = intent.getStringExtra("bitmapPath");
		// With no bitmapPath extra, the picture arrives as a content Uri in the bitmap extra, so
		// its file path is read from the MediaStore DATA column of the first row.
		if(bitmapPath==null){	//从相册来的
			position = intent.getIntExtra("position", 0);
			Uri u = (Uri) intent.getExtras().get("bitmap");
			String[] proj = { MediaStore.Images.Media.DATA };  
			Cursor actualimagecursor = managedQuery(u, proj, null, null, null);  
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			actualimagecursor.moveToFirst();  
			img_path = actualimagecursor.getString(actual_image_column_index);
			
			File imgFile = new File(img_path);
			
			WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(imgFile.getAbsolutePath(),opts);
			   
			int imgWidth = opts.outWidth;  
			int imgHeight = opts.outHeight;  
			   
			int scaleWidth=1;  
			int scaleHeight=1;  
			   
			// Integer division gives how many times the image exceeds the screen on each axis, and
			// the larger factor above 1 becomes inSampleSize. Example: a 4000x3000 photo on a
			// 1080x1920 screen gives 3 and 1, so scale is 3 and the decode is about 1333x1000.
			scaleWidth = imgWidth/width;  
			scaleHeight = imgHeight/height;  
			   
			int scale=1;// scale = 1表示不缩放  
			if(scaleWidth>=scaleHeight&& scaleWidth>1){  
			    scale =scaleWidth;  
			}   
			if(scaleHeight>scaleWidth&& scaleHeight>1){  
			    scale = scaleHeight;  
			}   
			opts.inSampleSize = scale;  
			opts.inJustDecodeBounds=false;//注意，这里一定要设置为false，因为之前我们将其设置成了true  
			newBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),opts);
		}else{
			position = intent.getIntExtra("position", 0);
			WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(bitmapPath,opts);
			   
			int imgWidth = opts.outWidth;  
			int imgHeight = opts.outHeight;  
			   
			int scaleWidth=1;  
			int scaleHeight=1;  
			   
			// Same sampling as the gallery branch, applied to the given file path.
			scaleWidth = imgWidth/width;  
			scaleHeight = imgHeight/height;  
			   
			int scale=1;// scale = 1表示不缩放  
			if(scaleWidth>=scaleHeight&& scaleWidth>1){  
			    scale =scaleWidth;  
			}   
			if(scaleHeight>scaleWidth&& scaleHeight>1){  
			    scale = scaleHeight;  
			}   
			opts.inSampleSize = scale;  
			opts.inJustDecodeBounds=false;//注意，这里一定要设置为false，因为之前我们将其设置成了true  
			newBitmap = BitmapFactory.decodeFile(bitmapPath,opts);  
		}
		
		srcPic.setImageBitmap(newBitmap);
		srcPic.setOnTouchListener(this);
		imagewidth = newBitmap.getWidth();  
		imagehigth = newBitmap.getHeight();  
		currentWidth = imagewidth;
		currentHigth = imagehigth;
		
		final WindowManager wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		pingmukuan = display.getWidth();
		pingmugao = display.getHeight();
		values = new float[9];
		matrix.getValues(values);
		// Crop square geometry: 20 px margins left and right, side zfxbianchang = screen width -
		// 40, centred vertically with sbar added. Example: a 1080x1920 screen with sbar 60 gives
		// top 430 and side 1040.
		left = 20;
		top = (pingmugao-pingmukuan-40+sbar)/2;
		right = pingmukuan - left;
		bottom = pingmugao-top;
		zfxbianchang = pingmukuan-40;
		
		clipview = (ClipView) findViewById(R.id.clipview);
		width = clipview.getWidth();  
		height = clipview.getHeight();
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		
		if(needInitialPosition)	//只执行一次，给图片设置初始位置
		{
			needInitialPosition = false;
			// The shorter side is scaled to the square side so the picture covers the box on that
			// axis; a square image takes the else branch and is fitted by width.
			if(imagewidth > imagehigth){	//图片宽>高，缩放后高=选框宽（边长）
				suofangbi = zfxbianchang/imagehigth;
				matrix.postScale(suofangbi, suofangbi);	//图片放大至合适大小
				houimgheigth = imagehigth*suofangbi;
				houimgwidth = imagewidth*suofangbi;
				// The wide image is moved left by an amount derived from its overflow past the
				// box, and down to top-sbar, the y that xifu and evaluate treat as the box top.
				float chushizuoyi = -(houimgwidth-pingmukuan+40)+20;
				matrix.postTranslate((chushizuoyi)/2-20, top-sbar);	//将图片移动至水平方向居中位置
				bili= suofangbi;
				matrix.getValues(values);
				chushibeishu = values[0];
			}
			else{
				suofangbi = (pingmukuan-40)/imagewidth;
				matrix.postScale(suofangbi, suofangbi);
				matrix.getValues(values);	//获取初始缩放值
				houimgheigth=imagehigth*suofangbi;
				houimgwidth=imagewidth*suofangbi;
				// Tall image: x goes to the 20 px margin, and the vertical overflow houimgheigth -
				// zfxbianchang is split evenly above and below the box top.
				float chushixiayi = top-sbar-(houimgheigth-pingmukuan+40)/2;
				matrix.postTranslate(20, chushixiayi);
				chushibeishu = values[0];
			}
			//将每次初始缩放比例保留5位小数，方便后面的比较
			vchushi = Math.round(chushibeishu*100000)/(float)100000;
			srcPic.setImageMatrix(matrix);	//将矩阵赋值给图片以达到初始效果
		}
	}
	float num;
	boolean tongxingzheng = false;
	float xZhouTotal = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//防动画锁
		if((System.currentTimeMillis()-time)<300){
			return false;
		}
		view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:	//第一个手指按下
			matrix.getValues(values);
			// savedMatrix and start anchor the drag; ACTION_MOVE rebuilds from them.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		 case MotionEvent.ACTION_UP:  //离开
		        if(!flagMove){
		        	flagMove=!flagMove;
		        }
			 // There is no break after xifu, so a lift also falls into the ACTION_POINTER_UP case
			 // and runs the over-zoom check and the reset to NONE.
			 matrix.getValues(values);
			 xifu();
			 
			 
		 case MotionEvent.ACTION_POINTER_UP:
			 // A vbili above 6 starts the animation, whose branch for scales over 5 shrinks the
			 // picture back to a scale of 5 around the pinch centre ox, oy.
			 if(vbili>6){
				 pingyiAnimation();
			 }
		     mode = NONE;   
			break;
		case MotionEvent.ACTION_POINTER_DOWN:	//第二个手指按下
			float x2 = event.getX(0);
			float y2 = event.getY(0);
			float x3 = event.getX(1);
			float y3 = event.getY(1);
			
			 // ox holds the mean x and oy the mean y. evaluate passes them to postScale as the x
			 // and y pivots.
			 ox = (x2 + x3) / 2;
			 oy = (y2 + y3) / 2;
				oldDist = spacing(event);
			
			// A pinch only starts when the fingers are over 10 px apart, which also keeps later
			// newDist/oldDist divisions away from tiny divisors.
			if (oldDist >10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);	//设置双指中心点
				mode = ZOOM;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			// values is read before this event's change is applied, so vbili, ax and ay describe
			// the matrix as it was after the previous move.
			values = new float[9];
			matrix.getValues(values);
			
			//将matrix的值取出赋给相应的变量，并将其保留5位小数，方便比较
			vbili = Math.round(values[0]*100000)/(float)100000;
			matrixScale = values[0];
			ax = values[2];
			ay = values[5];
			if (mode == DRAG) {	//单指移动
				// The offset is the total finger travel since ACTION_DOWN, applied to savedMatrix.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
					
			} else if (mode == ZOOM) {	//双指缩放
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Ratio of the current to the starting finger distance, applied around mid to
					// the saved matrix. Example: fingers 200 px apart at the start and 300 px now
					// give 1.5; a ratio of exactly 1 leaves the saved matrix unchanged.
					scale = (newDist / oldDist);
					if(scale>1){//当放大的时候做些放大的处理
						matrix.postScale(scale, scale,mid.x,mid.y);
					}else if (scale < 1) {//当缩小的时候做缩小处理
						matrix.postScale(scale, scale,mid.x,mid.y);
					}
				}
			}
			srcPic.setImageMatrix(matrix);
			break;
		}
		return true;
	}
	
	//点击事件后填补空白
	private void xifu() {
		// The displayed size is the bitmap size times the current scale, rounded to one decimal;
		// chaotop and chaoright are how far it exceeds the square side, that is, how far it may
		// slide.
		matrix.getValues(values);
		houimgheigth = (Math.round(imagehigth*values[0]*10))/(float)10;
		houimgwidth = (Math.round(imagewidth*values[0]*10))/(float)10;
		chaotop = houimgheigth - zfxbianchang;
		chaoright = houimgwidth - zfxbianchang;
			ax = values[2];
			ay = values[5];
			// vbili is the rounded scale last stored by ACTION_MOVE or evaluate; it is not
			// recomputed here.
			if(vbili>vchushi){
				// A gap on the right appears when -ax + 20 exceeds chaoright, and the shift brings
				// the right edge to the box's right edge. Example: side 1040, width 1300 and ax
				// -300 give chaoright 260; since 320 > 260, a 60 px shift moves ax to -240,
				// putting the right edge at 1060 = 20 + 1040.
				if(-ax+20>chaoright){	//超右 
					zuoyouyiValue = -ax - chaoright + 20;
					pingyiAnimation();
				}else if (ax>20) {	//超左
					zuoyouyiValue = -ax +20;
					pingyiAnimation();
				}
				// The vertical checks mirror the horizontal ones, with top - sbar in place of 20
				// and chaotop in place of chaoright.
				if(ay>top-sbar){ //超上
					shangxiayiValue =  -(ay-top+sbar);
					pingyiAnimation();
				}else if(-ay+top-sbar>chaotop){	//超下
					shangxiayiValue = -ay+top-sbar-chaotop;
					pingyiAnimation();
				}
			}else if(vbili==vchushi){
				// At the starting scale, with the width equal to the side, the picture is pinned
				// to x = 20 and only clamped vertically; otherwise it is clamped horizontally and
				// its top is pinned to top - sbar.
				if(houimgwidth==zfxbianchang){
					if(ax != 20){//水平居中
						zuoyouyiValue = -ax+20;
						matrix.getValues(values);
						pingyiAnimation();
					}
					if(ay>top-sbar){ //垂直居上
						shangxiayiValue = -(ay-top+sbar);
						pingyiAnimation();
					}else if (-ay+top-sbar>chaotop) {//垂直居下
						shangxiayiValue =  -ay+top-sbar-chaotop;
						pingyiAnimation();
					}
				}else {
					if(-ax+20>chaoright){	//超右 
						zuoyouyiValue = -ax - chaoright + 20;
						matrix.getValues(values);
						pingyiAnimation();
					}else if (ax>20) {	//超左
						zuoyouyiValue = -ax+20;
						pingyiAnimation();
					}
					if(ay!=top-sbar){	//垂直不居中
						shangxiayiValue = -ay+top-sbar;
						pingyiAnimation();
					}
				}
			}
			else{ 
				// Below the starting scale no offsets are set; evaluate's first branch scales the
				// picture back to vchushi and moves its corner onto the box corner.
				tongxingzheng = true;
				pingyiAnimation();
			}
	}
	@SuppressLint("NewApi")
	/******************动画部分****************/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pingyiAnimation(){
		// The evaluator ignores its start and end values; each frame it mutates matrix itself, and
		// ObjectAnimator passes the result to srcPic's setImageMatrix.
		ObjectAnimator anim = ObjectAnimator.ofObject(srcPic, "ImageMatrix",
                new matrixAnimator(), matrix);
        anim.setDuration(300);
        anim.start();
        // time feeds the 300 ms touch lockout in onTouch.
        time = System.currentTimeMillis();
	}
	
	/**
	 * Works incrementally: each call moves matrix by a fraction of what is still left, and at
	 * fraction 1 the remainder is applied in full.
	 */
	public class matrixAnimator implements TypeEvaluator{
		private float xZhou = 0F;
		private float yZhou = 0F;
		@Override
		public Matrix evaluate(float fraction, Object startValue, Object endValue) {
				matrix.getValues(values);
				houimgheigth = (Math.round(imagehigth*values[0]*10))/(float)10;
				houimgwidth = (Math.round(imagewidth*values[0]*10))/(float)10;
				float maxchaotop = houimgheigth - zfxbianchang - top + sbar;	//垂直方向最大拖动距离
				float maxchaoright = houimgwidth - zfxbianchang - 20;		//水平方向最大拖动距离
				vbili = Math.round(values[0]*100000)/(float)100000;
				//当前图片缩放比例小于初始缩放比例
				if(vbili<vchushi){	
					// bili is the factor that restores the starting scale; at fraction 1 the
					// corner is first moved onto (20, top-sbar) and the picture is then scaled by
					// bili about that point, so the corner stays put. Example: vchushi 1.04 and
					// vbili 0.8 give bili 1.3.
					bili = vchushi/vbili;
					xZhou = (-values[2] + 20)*fraction;
					yZhou = (-values[5] + top-sbar)*fraction;
					matrix.postTranslate(xZhou, yZhou);
					matrix.postScale(1+(bili-1)*fraction, 1+(bili-1)*fraction, 20, top-sbar);	//以选框左上角为中心缩放
				}
				else if(vbili > 5f){	//缩放比例太大
					// The target scale is 5, so bili = 5/vbili; for example, 6.5 gives about
					// 0.769, applied about the last pinch centre ox, oy. Gaps on any side are
					// closed first; otherwise the pending offsets are used.
					bili = 5f/vbili;
					if(values[2]>20){	//当前左边有空缺
						xZhou = (-values[2]+20) * fraction;
					}else if(values[2]<-(maxchaoright)){	//当前右边有空缺
						xZhou = (-values[2]-maxchaoright) * fraction;
					}else{
						xZhou = zuoyouyiValue*fraction;
					}
					if(values[5]>top - sbar){	//上面有空缺
						yZhou = (-values[5]+top-sbar) * fraction;	
					}else if(values[5]<-maxchaotop){	//下面有空缺
						yZhou = (-values[5]-maxchaotop) * fraction;	
					}else{
						yZhou = shangxiayiValue * fraction;
					}
					matrix.postTranslate(xZhou, yZhou);
					matrix.postScale(1-(1-bili)*fraction, 1-(1-bili)*fraction, ox, oy);
				}else if(vbili>vchushi&&vbili<=5f){//当缩放比例合适，但两侧有空缺
					xZhou = zuoyouyiValue * fraction;
					yZhou = shangxiayiValue * fraction;	
					matrix.postTranslate(xZhou, yZhou);
				}
				else{
					yZhou = shangxiayiValue * fraction;
					xZhou = zuoyouyiValue* fraction;	
					matrix.postTranslate(xZhou, yZhou);
				}
				// Pending offsets shrink by the share just applied. Example: 60 px with frames at
				// 0.5 and 1.0 applies 30 and then 30, leaving 0.
				zuoyouyiValue = zuoyouyiValue-(fraction*zuoyouyiValue);
				shangxiayiValue  = shangxiayiValue-(fraction*shangxiayiValue);
				matrix.getValues(values);
					xZhouTotal+=xZhou;
				tongxingzheng = false;
			return matrix;
		}
		
	}

	/** 
  	 * 计算两指之间的距离 
  	 */ 
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1; it needs two pointers down, which holds
		// where onTouch calls it.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
    /** 
	   * 计算两指之间的中间点 
	   */   
	  private void midPoint(PointF point, MotionEvent event) {
	    // Averages the two pointers' coordinates and writes them into point, so mid is reused
	    // rather than reallocated.
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	  }

	@Override
	public void onClick(View v) {
		// The button stays disabled and the progress bar visible, because each upload outcome
		// below ends the activity.
		sure.setClickable(false);
		pb.setVisibility(View.VISIBLE);
		fianBitmap = getBitmap();
		intent = new Intent();
		String filePath = creatfile(getApplicationContext(), fianBitmap, "images");
		// path is read from coverFile, which creatfile has just set, and the result Intent carries
		// it under image.
		String path = coverFile.getAbsolutePath();

		intent.putExtra("image", path);

		// The member id comes from the login info JSON stored in preferences, which Gson parses
		// into UserInfo.
		String loginInfo = PreferenceUtils.getString("key_login_new_info");
		UserInfo userInfo = new Gson().fromJson(loginInfo, UserInfo.class);
		HttpManager.uploadCover(userInfo.getMemberid(), new File(filePath), new UploadCoverListener(){

			@Override
			public void onSussces(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					// A retCode of 200 returns RESULT_OK with the saved path; any other code shows
					// data.errMsg and closes without a result.
					if(jo.getString("retCode").equals("200")){	//成功
						setResult(RESULT_OK, intent);
						ClipPictureActivity.this.finish();
					}else{	//失败
						JSONObject dataJO = jo.getJSONObject("data");
						Toaster.showToast(ClipPictureActivity.this, dataJO.getString("errMsg"));
						ClipPictureActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply takes the same path as a network failure: message 0 goes
					// to handler, which shows the failure toast and finishes.
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure() {
				handler.sendEmptyMessage(0);
			}});
	}
	
	/**	截取正方形图片 编号：1.
	 */
	private Bitmap getBitmap() {
		getBarHeight();
		Bitmap screenShot = takeScreenShot();
		clipview = (ClipView) findViewById(R.id.clipview);
		width = clipview.getWidth();  
		height = clipview.getHeight(); 
		// The crop is cut from a screenshot of the rendered window, so its size is in screen
		// pixels, not source-image pixels. The y mirrors top: with a 1080x1860 clipview, a status
		// bar of 60 and no title bar, it is (1860-1080-40)/2 + 60 = 430, and the square is 1040
		// px.
		Bitmap finalBitmap = Bitmap.createBitmap(screenShot, (int)left, (height-width-40)/2+titleBarHeight+statusBarHeight, (int)(width-(left)*2), width-40);
		return finalBitmap;
	}
	
	/**	获取手机上方状态栏高度和标题栏高度 编号：2.
	 */
	private void getBarHeight() {
		//获状态栏高度
		Rect frame = new Rect();
		// The top of the visible display frame is taken as the status bar height; the content
		// view's top minus it gives the title bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;	//状态栏高度
		//获标题栏高度
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		titleBarHeight = contentTop - statusBarHeight;	//标题栏高度
	}

	/**	截取当前最上层图片并返回该Bitmap图片 编号：3.
	 */
	private Bitmap takeScreenShot() {
		// View是你需要截图的View
		View view = this.getWindow().getDecorView();
		// Returns the decor view's drawing cache, so the capture holds everything drawn in the
		// window at that moment.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	private static File coverFile;	//裁剪后的头像文件
	
	/**	存储Bitmap图片至手机sd卡上 编号：4.
	 */
	public static String creatfile(Context pContext,Bitmap bm,String filename){
		// For a null bitmap, "" is returned and coverFile keeps its previous value. "" is also
		// returned when the file cannot be written, so no partial file is uploaded.
		if(bm==null){
			return "";
		}
		// The file goes under getSDCardPath with a fixed name and is overwritten on each save; its
		// path is also kept in the static coverFile that onClick reads.
		coverFile = new File(getSDCardPath(pContext) + "/"+filename+"cover.jpg");
		try (FileOutputStream out = new FileOutputStream(coverFile)) {
			// PNG is lossless, so the quality argument of 50 is ignored; try-with-resources closes
			// the stream on each path out.
			if (bm.compress(Bitmap.CompressFormat.PNG, 50, out)) {
			    out.flush();
			} else {
				return "";
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		
		return coverFile.getAbsolutePath();
	}

	/**	获取sd卡路径 编号：5.
	 */
	public static String getSDCardPath(Context pContext) {
		String cacheDir = "";
		// On mounted external storage a fixed folder is created when missing; otherwise the app's
		// internal cache directory is used.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/示例应用";
			File PathDir = new File(cacheDir);
			if(!PathDir.exists()){
				PathDir.mkdirs();
			}
		} else {
			cacheDir = pContext.getCacheDir().getAbsolutePath();
		}
		return cacheDir;
	}
	
	/**
	 * Receives message 0 from the upload callbacks; handleMessage ignores msg.what and treats
	 * every message as a failure, showing a toast and closing without a result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("abcdefg", "onFailure");
			Toaster.showToast(ClipPictureActivity.this, "修改头像失败");
			ClipPictureActivity.this.finish();
		}
	};
	private Intent intent;
	
	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled and cleared when the screen is destroyed, not at onStop: the
		// ImageView draws newBitmap again when the user returns.
		if(newBitmap != null && !newBitmap.isRecycled()){
			newBitmap.recycle();
			newBitmap = null;
		}
		if(fianBitmap != null && !fianBitmap.isRecycled()){
			fianBitmap.recycle();
			fianBitmap = null;
		}
		super.onDestroy();
	}
}
